// Stand-in for Flurry's FlurryAgent: session start and end are logged through android.util.Log;
// nothing is sent. a() keeps the obfuscated name the app calls.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	/** Called before each session start; the stand-in has nothing to set up. */
	public static void a() {
	}

	/** Starts the session of the given context. */
	public static void onStartSession(Context context, String apiKey) {
		Log.i("Flurry", "session start: " + context.getClass().getSimpleName());
	}

	/** Ends the session of the given context. */
	public static void onEndSession(Context context) {
		Log.i("Flurry", "session end: " + context.getClass().getSimpleName());
	}
}
