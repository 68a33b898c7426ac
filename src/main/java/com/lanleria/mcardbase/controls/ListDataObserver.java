/*
 * Passes adapter notifications to a HorizontalListView. A change sets its dataChanged flag, so the
 * next layout rebuilds the children while keeping the scroll position. An invalidation resets the
 * view to the start.
 */
package com.lanleria.mcardbase.controls;

import android.database.DataSetObserver;

final class ListDataObserver extends DataSetObserver {
	final HorizontalListView view;
	ListDataObserver(HorizontalListView view) {
		this.view = view;
	}
	
	@Override
    public final void onChanged() {
	    synchronized (view) {
	    	view.dataChanged = true;
	    }
	    view.invalidate();
	    view.requestLayout();
    }

	@Override
    public final void onInvalidated() {
	    view.resetView();
	    view.invalidate();
	    view.requestLayout();
    }

}
