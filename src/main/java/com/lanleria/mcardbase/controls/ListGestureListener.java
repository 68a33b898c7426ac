/*
 * Turns gestures detected on a HorizontalListView into scrolling and item callbacks. Drags add to
 * the view's nextX, and flings and touches start or stop its Scroller. Taps and long presses are
 * matched to a child by screen position and reported with the adapter position leftViewIndex + 1 +
 * child index.
 */
package com.lanleria.mcardbase.controls;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ListGestureListener extends GestureDetector.SimpleOnGestureListener {
	final HorizontalListView view;
	
	ListGestureListener(HorizontalListView view) {
		this.view = view;
	}

	/**
	 * The event's raw point and the child's rectangle are both in screen coordinates, so the
	 * list's own position on screen does not affect the result.
	 */
	private static boolean isTouchInside(final MotionEvent e, final View child) {
        boolean result = false;
		Rect r = new Rect();
    	int[] childOffPos = new int[2];
    	child.getLocationOnScreen(childOffPos);
	    int left = childOffPos[0];
	    int right = left + child.getWidth();
	    int top = childOffPos[1];
	    int bottom = top + child.getHeight();
	    r.set(left, top, right, bottom);
	    
        if(r.contains((int)e.getRawX(), (int)e.getRawY())) {
        	result = true;
        }
        return result;
	}

	@Override
	public final boolean onDown(final MotionEvent e) {
		return this.view.stopScroll();
	}

	@Override
	public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
	        final float velocityY) {
		return this.view.flingScroll(velocityX);
	}

	@Override
	public final void onLongPress(final MotionEvent e) {
		int index = 0;
		while (index < this.view.getChildCount()) {
			final View child = this.view.getChildAt(index);
			if (!isTouchInside(e, child)) {
				index++;
				continue;
			}
			if (this.view.onItemLongClickListener != null) {
				// With leftViewIndex 3, the second child (index 1) reports position 5.
				this.view.onItemLongClickListener.onItemLongClick(this.view, child, this.view.leftViewIndex + 1 + index,
				        this.view.adapter.getItemId(this.view.leftViewIndex + 1 + index));
			}
			break;
		}
	}

	@Override
	public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
	        final float distanceY) {
		boolean scrolled = false;
		// Steps of touchSlop or more are ignored and reported as unhandled, so with a slop of 240
		// a 300 px jump does not move the list. A finger moving left gives a positive distanceX
		// and therefore a larger nextX.
		if(Math.abs(distanceX) < this.view.touchSlop) {
			synchronized ( view) {
				view.nextX += (int) distanceX;
			}
			view.requestLayout();
			scrolled = true;
		}
		return scrolled;
	}

	@Override
	public final boolean onSingleTapConfirmed(final MotionEvent e) {
		// Only the first child containing the tap is reported, to the click listener and then the
		// selected listener. The tap counts as handled even when no child matches.
		for (int index = 0; index < this.view.getChildCount(); index++) {
			final View child = this.view.getChildAt(index);
			if (!isTouchInside(e, child)) {
				continue;
			}
			if (this.view.onItemClickListener != null) {
				this.view.onItemClickListener.onItemClick(this.view, child, this.view.leftViewIndex + 1 + index,
				        this.view.adapter.getItemId(this.view.leftViewIndex + 1 + index));
			}
			if (this.view.onItemSelectedListener != null) {
				this.view.onItemSelectedListener.onItemSelected(this.view, child, this.view.leftViewIndex + 1 + index,
				        this.view.adapter.getItemId(this.view.leftViewIndex + 1 + index));
			}
			break;
		}
		return true;
	}
}
