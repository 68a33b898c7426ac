package com.lanleria.engine.core;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the last touch-down inside the bounds until it is polled and cleared by the game thread.
 */
public final class TouchInput implements View.OnTouchListener {
	private RectF bounds;
	private PointF pending;

	public void attach(RectF bounds, View view) {
		this.bounds = bounds;
		view.setOnTouchListener(this);
	}

	public synchronized boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && bounds.contains(event.getX(), event.getY()))
			pending = new PointF(event.getX(), event.getY());
		return true;
	}

	/**
	 * The pending touch, or null when there is none.
	 */
	public synchronized PointF poll() {
		return pending;
	}

	public synchronized void clear() {
		pending = null;
	}
}
