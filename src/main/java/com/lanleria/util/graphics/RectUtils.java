package com.lanleria.util.graphics;

import android.graphics.Rect;

public final class RectUtils {

	/**
	 * Shrinks r in place about its centre by pctX percent of its width and pctY percent of its
	 * height, half on each side: 10 on a 200 wide rect takes 10 off each side.
	 */
	public static void shrink(Rect r, int pctX, int pctY) {
		r.inset((int) (r.width() / 100.0 * pctX / 2.0), (int) (r.height() / 100.0 * pctY / 2.0));
	}
}
