// Stand-in for Flurry's FlurryAgent (obfuscated as e): session start and end are logged through
// android.util.Log; nothing is sent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class e {
	/** Called before each session start; the stand-in has nothing to set up. */
	public static void a() {
	}

	/** Starts the session of the given context. */
	public static void a(Context context, String apiKey) {
		Log.i("Flurry", "session start: " + context.getClass().getSimpleName());
	}

	/** Ends the session of the given context. */
	public static void a(Context context) {
		Log.i("Flurry", "session end: " + context.getClass().getSimpleName());
	}
}
