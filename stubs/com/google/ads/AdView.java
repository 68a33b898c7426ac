// Stand-in for Google AdMob's AdView (obfuscated SDK names as the app calls them): an empty view
// that fills the ad slot and shows nothing. No ad is fetched or shown; a(d) only logs the request, a() logs the destroy.
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, g size, String publisherId) {
		super(activity);
	}

	/** Loads an ad for the request: the stand-in shows nothing. */
	public void a(d request) {
		Log.i("AdView", "ad request ignored (stand-in)");
	}

	/** Destroys the view. */
	public void a() {
		Log.i("AdView", "destroyed");
	}
}
