package com.lanleria.engine.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Static bitmap loads from drawable resources: plain, scaled to an exact size, fitted with its
 * aspect kept, mirrored, and alpha copies.
 */
public final class BitmapLoader {

	public static Bitmap load(Resources res, int id) {
		return BitmapFactory.decodeResource(res, id);
	}

	/**
	 * Exact size w x h, whatever the aspect of the image.
	 */
	public static Bitmap loadScaled(Resources res, int id, int w, int h) {
		return Bitmap.createScaledBitmap(load(res, id), w, h, true);
	}

	/**
	 * Largest size that fits w x h with the aspect kept. h = -1 fits the width only.
	 */
	public static Bitmap loadFitted(Resources res, int id, int w, int h) {
		Bitmap b = load(res, id);
		float scale = (float) w / b.getWidth();
		if (h > 0 && b.getHeight() * scale > h)
			scale = (float) h / b.getHeight();
		return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * scale)),
				Math.max(1, Math.round(b.getHeight() * scale)), true);
	}

	/**
	 * Fitted into a size x size square.
	 */
	public static Bitmap loadSized(Resources res, int id, int size) {
		return loadFitted(res, id, size, size);
	}

	public static Bitmap loadScaledMirrored(Resources res, int id, int w, int h, boolean mirror) {
		Bitmap b = loadScaled(res, id, w, h);
		if (!mirror)
			return b;
		Matrix m = new Matrix();
		m.preScale(-1.0F, 1.0F);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, false);
	}

	/**
	 * A new copy of source drawn with the given alpha (0-255); the source is kept.
	 */
	public static Bitmap withAlpha(Bitmap source, int alpha) {
		Bitmap b = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		p.setAlpha(alpha);
		new Canvas(b).drawBitmap(source, 0, 0, p);
		return b;
	}
}
