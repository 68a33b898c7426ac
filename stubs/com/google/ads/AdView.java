// Stand-in for Google AdMob's AdView: an empty view that fills the ad slot and shows nothing. No
// ad is fetched or shown; loadAd only logs the request, destroy logs the destroy.
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
	}

	/** Loads an ad for the request: the stand-in shows nothing. */
	public void loadAd(AdRequest request) {
		Log.i("AdView", "ad request ignored (stand-in)");
	}

	/** Destroys the view. */
	public void destroy() {
		Log.i("AdView", "destroyed");
	}
}
