/*
 * Requests one more layout when posted, which is how onLayout advances an unfinished fling frame
 * by frame.
 */
package com.lanleria.mcardbase.controls;

final class ListLayoutRunnable implements Runnable {
	final HorizontalListView view;
	ListLayoutRunnable(HorizontalListView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.requestLayout();
	}
}
