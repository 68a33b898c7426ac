/*
 * Routes the scaled and fitted loads through BitmapLoader and appends each result to one list
 * before handing it back, so callers use the bitmaps while the pool decides when they are
 * recycled; recycled bitmaps can no longer be drawn.
 */
package com.lanleria.engine.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Bitmap pool: keeps every bitmap it loads and recycles them all on release.
 */
public final class BitmapPool {
	private ArrayList<Bitmap> loaded = new ArrayList<Bitmap>();

	private Bitmap keep(Bitmap b) {
		loaded.add(b);
		return b;
	}

	public Bitmap loadScaled(Resources res, int id, int w, int h) {
		return keep(BitmapLoader.loadScaled(res, id, w, h));
	}

	public Bitmap loadFitted(Resources res, int id, int w, int h) {
		return keep(BitmapLoader.loadFitted(res, id, w, h));
	}

	public void release() {
		for (Bitmap b : loaded) {
			// Null entries and bitmaps already recycled elsewhere are skipped.
			if (b != null && !b.isRecycled())
				b.recycle();
		}
		loaded.clear();
	}
}
