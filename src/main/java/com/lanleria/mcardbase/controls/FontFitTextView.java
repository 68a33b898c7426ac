/*
 * Text view that picks its own text size so the current text fits inside its padded area. It fits
 * again whenever it is measured, resized or its text changes. All three hooks call fitTextSize,
 * which binary-searches a pixel size on a private Paint copy and then applies that size.
 */
package com.lanleria.mcardbase.controls;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontFitTextView extends TextView {
	/**
	 * Scratch paint for measuring trial sizes, so the view's own paint stays untouched until the
	 * chosen size is set.
	 */
	private Paint textPaint = new Paint();

	public FontFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.set(this.getPaint());
	}

	private void fitTextSize(String text, int textWidth, int textHeight) {
		// Before the first layout the width is 0, so the size is left alone until a measure or
		// size change supplies a width.
		if (textWidth <= 0)
			return;
		int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
		int targetHeight = textHeight - this.getPaddingTop() - this.getPaddingBottom();
		float hi = 100f;
		float lo = 2f;
		final float threshold = 0.5f; // How close we have to be
		final int width = targetWidth;
		final int height = targetHeight;
		textPaint.set(this.getPaint());
		// The search starts between 2 and 100 px and halves the gap until it is at most 0.5, which
		// takes 8 steps (98, 49, 24.5 and so on down to about 0.38). If the padded height is zero
		// or less, every trial counts as too big and the result stays at 2 px.
		while ((hi - lo) > threshold) {
			float size = (hi + lo) / 2;
			textPaint.setTextSize(size);

			Rect bounds = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), bounds);
			if (Math.abs(bounds.width()) >= width || Math.abs(bounds.height()) >= height)
				hi = size; // too big
			else
				lo = size; // too small
		}
		// Use lo so that we undershoot rather than overshoot
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		this.fitTextSize(this.getText().toString(), parentWidth, parentHeight);
		this.setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw || h != oldh) {
			this.fitTextSize(this.getText().toString(), w, h);
		}
	}

	@Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
		this.fitTextSize(text.toString(), this.getWidth(), this.getHeight());
	}
}
