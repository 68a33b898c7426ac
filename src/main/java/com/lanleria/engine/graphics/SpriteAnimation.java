package com.lanleria.engine.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Frames laid side by side in one strip, shown one at a time at frameW x frameH. update advances
 * a frame every FRAME_TIME ms; a strip that does not loop finishes after its last frame.
 */
public final class SpriteAnimation {
	private static final long FRAME_TIME = 60;
	private Bitmap strip;
	private int frameW, frameH, frames, frame, x, y;
	private boolean loop, finished;
	private long startTime = -1;

	public SpriteAnimation init(Bitmap strip, int frameW, int frameH, int frames, boolean loop) {
		this.strip = strip;
		this.frameW = frameW;
		this.frameH = frameH;
		this.frames = Math.max(1, frames);
		this.loop = loop;
		reset();
		return this;
	}

	public void update(long now) {
		if (startTime < 0)
			startTime = now;
		int f = (int) ((now - startTime) / FRAME_TIME);
		if (f >= frames) {
			if (loop) {
				f %= frames;
			} else {
				f = frames - 1;
				finished = true;
			}
		}
		frame = f < 0 ? 0 : f;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	/**
	 * Draws the current frame at the position, cut off at clipRight and clipBottom.
	 */
	public void draw(Canvas canvas, int clipRight, int clipBottom) {
		if (strip == null || strip.isRecycled())
			return;
		int srcW = strip.getWidth() / frames;
		canvas.save();
		canvas.clipRect(x, y, clipRight, clipBottom);
		canvas.drawBitmap(strip, new Rect(frame * srcW, 0, (frame + 1) * srcW, strip.getHeight()),
				new Rect(x, y, x + frameW, y + frameH), null);
		canvas.restore();
	}

	public boolean isFinished() {
		return finished;
	}

	public void reset() {
		frame = 0;
		finished = false;
		startTime = -1;
	}

	public void release() {
		if (strip != null)
			strip.recycle();
		strip = null;
	}
}
