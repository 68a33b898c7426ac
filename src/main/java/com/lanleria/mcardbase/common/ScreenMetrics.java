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
	 * Sizes are stored by long and short side whatever the orientation. Example: 480x800 gives
	 * long 800, short 480. A square screen uses width as the long side.
	 */
	public static void measureDisplay(Activity context) {
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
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
		
		scaledDensity = metrics.scaledDensity;
	}
	
	public static Rect rectA,
						rectB,
						rectC,
						rectD,
						rectE,
						rectF,
						rectG,
						rectH,
						rectI, 
						rectJ,
						rectK,
						rectL,
						rectM,
						rectN,
						rectO,
						rectP, 
						rectQ,
						rectR,
						rectS,
						rectT
						;		
}
