/*
 * Holds display measurements and layout rectangles as shared static fields. measureDisplay orders
 * the display's sides so the long side becomes the width whatever the current orientation, and it
 * copies the pixel sizes, per-axis dpi and scaled density. The Rect fields start as null.
 */
package com.lanleria.mcardbase.common;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public final class ScreenMetrics {
	public static int longSidePixels;
	public static int shortSidePixels;
	public static float longSideDpi;
	public static float shortSideDpi;
	public static float scaledDensity;
	public static int layoutWidth;
	public static int layoutHeight;
	/**
	 * Landscape game size (long side by short side), set by measureDisplay; fieldMargin and
	 * messageWidth are set by GameController.layoutBoard.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static int fieldMargin;
	public static int messageWidth;
	
	public static void measureDisplay(Activity context) {
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// A portrait 480x800 display gives a long side of 800 and a short side of 480, with each
		// dpi taken from the matching axis; a square display takes the else branch.
		if (metrics.heightPixels > metrics.widthPixels) {
			longSidePixels = metrics.heightPixels;
			shortSidePixels = metrics.widthPixels;
			longSideDpi = metrics.ydpi;
			shortSideDpi = metrics.xdpi;
		} else {	
			longSidePixels = metrics.widthPixels;
			shortSidePixels = metrics.heightPixels;
			longSideDpi = metrics.xdpi;
			shortSideDpi = metrics.ydpi;
		}
		
		// scaledDensity includes the user's font scale, so text sizes can be derived from it.
		scaledDensity = metrics.scaledDensity;
		screenWidth = longSidePixels;
		screenHeight = shortSidePixels;
	}
	
	public static Rect cardRect,
						cardInnerRect,
						topBarRect,
						topFieldRect,
						topPortraitRect,
						topPortraitInnerRect,
						bottomPortraitRect,
						bottomFieldRect,
						bottomBarRect, 
						bottomPortraitInnerRect,
						zoomCardRect,
						zoomTextRect,
						centerRect,
						endingRect,
						leftBannerRect,
						rightBannerRect, 
						bottomIconRect,
						topIconRect,
						bottomHandRect,
						topHandRect
						;		
}
