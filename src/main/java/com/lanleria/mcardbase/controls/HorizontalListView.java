/*
 * Horizontally scrolling adapter view that keeps as children only the items overlapping its width
 * and recycles the rest. Touches go through a GestureDetector to ListGestureListener, which
 * changes nextX or starts the Scroller, and each change requests a layout. onLayout then drops
 * children that have left the screen, asks the adapter for new ones at either edge, and positions
 * them. Adapter changes arrive through ListDataObserver, and while a fling runs ListLayoutRunnable
 * keeps requesting layouts.
 */
package com.lanleria.mcardbase.controls;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.lanleria.mcardbase.common.ScreenMetrics;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalListView extends AdapterView {

	private DataSetObserver dataObserver = new ListDataObserver(this);
	private GestureDetector gestureDetector;
	public boolean enabled = true;
	protected ListAdapter adapter;
	/**
	 * Adapter position just left of the first child, or -1 when the first child is item 0. Child i
	 * shows position leftViewIndex + 1 + i.
	 */
	int leftViewIndex = -1;
	/**
	 * Adapter position of the next item to add on the right.
	 */
	private int rightViewIndex = 0;
	/**
	 * Scroll position the children are currently laid out for, while nextX is where the next
	 * layout moves to.
	 */
	protected int currentX;
	protected int nextX;
	/**
	 * Largest allowed scroll. It stays at Integer.MAX_VALUE until the last item has been added and
	 * measured.
	 */
	private int maxX = Integer.MAX_VALUE;
	/**
	 * Left edge of the first child relative to this view, which is zero or negative while
	 * scrolled.
	 */
	private int displayOffset = 0;
	protected Scroller scroller;
	private GestureDetector.OnGestureListener gestureListener = new ListGestureListener(this);
	/**
	 * Views removed off either edge, handed back to the adapter as convertView. An empty queue
	 * gives null, so the adapter creates a new view.
	 */
	private Queue<View> removedViews = new LinkedList<View>();
	boolean dataChanged = false;
	int touchSlop = 0;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}

	private final void addAndMeasureChild(final View child, final int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// Children the adapter returns without layout params get MATCH_PARENT params.
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		// Each child may be at most as large as this view in both directions. A viewPos of -1
		// appends the child on the right, and 0 inserts it on the left.
		final int itemWidth = MeasureSpec.makeMeasureSpec(this.getWidth(), MeasureSpec.AT_MOST);
		final int itemHeight = MeasureSpec.makeMeasureSpec(this.getHeight(), MeasureSpec.AT_MOST);
		child.measure(itemWidth, itemHeight);
	}

	private synchronized void initView() {
		this.leftViewIndex = -1;
		this.rightViewIndex = 0;
		this.displayOffset = 0;
		this.currentX = 0;
		this.nextX = 0;
		this.maxX = Integer.MAX_VALUE;
		this.scroller = new Scroller(this.getContext());
		this.gestureDetector = new GestureDetector(this.getContext(), this.gestureListener);
        // Assumes the view was inflated with an Activity context, since any other context makes
        // this cast throw. The slop is an eighth of ScreenMetrics.longSidePixels, so for example
        // 1920 gives 240.
        ScreenMetrics.measureDisplay((Activity) getContext());
        touchSlop = (int) (ScreenMetrics.longSidePixels / 8.0);
	}

	final synchronized void resetView() {
		this.initView();
		this.removeAllViewsInLayout();
		this.requestLayout();
	}

	public final void markDataChanged() {
		this.dataChanged = true;
		this.requestLayout();
		this.invalidate();
	}

	public final void bindAdapter(final ListAdapter adapter) {
		// The old adapter is unregistered so its changes no longer trigger layouts here.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(this.dataObserver);
		}
		this.adapter = adapter;
		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(this.dataObserver);
		}
		this.resetView();
	}

	protected final boolean flingScroll(final float velocityX) {
		synchronized (this) {
			// The velocity is negated because a leftward fling, which has negative velocity, moves
			// toward larger x. The result is kept between 0 and maxX.
			this.scroller.fling(this.nextX, 0, (int) -velocityX, 0, 0, this.maxX, 0, 0);
		}
		this.requestLayout();
		return true;
	}

	protected final boolean stopScroll() {
		this.scroller.forceFinished(true);
		return true;
	}

	@Override
	public Adapter getAdapter() {
		return this.adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	private float lastTouchX;
	private float lastTouchY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		boolean intercepted = false;
		// Children keep taps, but once the pointer moves more than 5 px from the down point on
		// either axis, the list takes the gesture for scrolling.
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = e.getX();
			lastTouchY = e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float diffX = Math.abs(e.getX() - lastTouchX);
			float diffY = Math.abs(e.getY() - lastTouchY);
			if (diffX > 5f || diffY > 5f) {
				intercepted = true;
			}
			break;
		default:
			intercepted = super.onInterceptTouchEvent(e);
			break;
		}
		return intercepted;
	}

	@Override
	protected synchronized void onLayout(final boolean changed, final int left, final int top, final int right,
	        final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (this.adapter == null)
			return;
		// After a data change, every child is rebuilt from item 0 while the scroll position is
		// kept. initView zeroes currentX, so dx becomes minus the old position, and the fill below
		// adds items until they cover it.
		if (this.dataChanged) {
			final int oldCurrentX = this.currentX;
			this.initView();
			this.removeAllViewsInLayout();
			this.nextX = oldCurrentX;
			this.dataChanged = false;
		}
		// While a fling runs, its current position becomes the target.
		if (this.scroller.computeScrollOffset()) {
			this.nextX = this.scroller.getCurrX();
		}
		if (this.nextX <= 0) {
			this.nextX = 0;
			this.scroller.forceFinished(true);
		}
		if (this.nextX >= this.maxX) {
			this.nextX = this.maxX;
			this.scroller.forceFinished(true);
		}
		// dx is how far the children shift in this pass, and moving to a larger x gives a negative
		// dx.
		int dx = this.currentX - this.nextX;
		View child = this.getChildAt(0);
		// Children wholly off the left edge after the shift are recycled. displayOffset moves
		// right by their width so the remaining children keep their place.
		while (child != null && child.getRight() + dx <= 0) {
			this.displayOffset += child.getMeasuredWidth();
			this.removedViews.offer(child);
			this.removeViewInLayout(child);
			this.leftViewIndex++;
			child = this.getChildAt(0);
		}
		child = this.getChildAt(this.getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= this.getWidth()) {
			this.removedViews.offer(child);
			this.removeViewInLayout(child);
			this.rightViewIndex--;
			child = this.getChildAt(this.getChildCount() - 1);
		}
		child = this.getChildAt(this.getChildCount() - 1);
		int rightEdge = 0;
		if (child != null) {
			rightEdge = child.getRight();
		}
		// Fills from the right until the new right edge passes the view width or the adapter runs
		// out of items.
		while (rightEdge + dx < this.getWidth() && this.rightViewIndex < this.adapter.getCount()) {
			final View newChild = this.adapter.getView(this.rightViewIndex, this.removedViews.poll(), this);
			this.addAndMeasureChild(newChild, -1);
			rightEdge += newChild.getMeasuredWidth();
			if (this.rightViewIndex == this.adapter.getCount() - 1) {
				// Once the last item is measured, maxX is its right edge in scroll coordinates
				// minus the width, so currentX 300, rightEdge 700 and width 480 give 520. Content
				// narrower than the view gives a negative value, which is clamped to 0 below.
				this.maxX = this.currentX + rightEdge - this.getWidth();
			}
			if (this.maxX < 0) {
				this.maxX = 0;
			}
			this.rightViewIndex++;
		}
		int leftEdge = 0;
		child = this.getChildAt(0);
		if (child != null) {
			leftEdge = child.getLeft();
		}
		// Fills from the left while a gap shows and items remain before the first child, moving
		// displayOffset left by each new width.
		while (leftEdge + dx > 0 && this.leftViewIndex >= 0) {
			final View newChild = this.adapter.getView(this.leftViewIndex, this.removedViews.poll(), this);
			this.addAndMeasureChild(newChild, 0);
			leftEdge -= newChild.getMeasuredWidth();
			this.leftViewIndex--;
			this.displayOffset -= newChild.getMeasuredWidth();
		}
		if(this.getChildCount() > 0) {
			// Children are placed side by side from the shifted first left edge, each at its
			// measured size and aligned to the top.
			this.displayOffset += dx;
			int index = 0;
			int childLeft = this.displayOffset;
			while (index < this.getChildCount()) {
				final View listItem = this.getChildAt(index);
				final int width = listItem.getMeasuredWidth();
				final int height = listItem.getMeasuredHeight();
				listItem.layout(childLeft, 0, childLeft + width, height);
				childLeft += width;
				index++;
			}
		}
		this.currentX = this.nextX;
		// An unfinished scroller means more frames are due, so another layout pass is posted.
		if (!this.scroller.isFinished()) {
			this.post(new ListLayoutRunnable(this));
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		return this.gestureDetector.onTouchEvent(ev);
	}

	AdapterView.OnItemSelectedListener onItemSelectedListener;

	@Override
	public void setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
		this.onItemSelectedListener = listener;
	}

	AdapterView.OnItemClickListener onItemClickListener;

	@Override
	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	AdapterView.OnItemLongClickListener onItemLongClickListener;

	@Override
	public void setOnItemLongClickListener(final AdapterView.OnItemLongClickListener listener) {
		this.onItemLongClickListener = listener;
	}

	@Override
	public void setAdapter(final Adapter adapter) {
		// Throws ClassCastException for an adapter that is not a ListAdapter.
		this.bindAdapter((ListAdapter) adapter);
	}

	@Override
	public void setSelection(final int position) {
	}
}
