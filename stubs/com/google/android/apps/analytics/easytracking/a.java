// Stand-in for Google Analytics' EasyTracker (obfuscated as a): a() returns the tracker, whose
// a(category, action, label, value) logs the event through android.util.Log; nothing is sent.
package com.google.android.apps.analytics.easytracking;

import android.util.Log;

public class a {
	private static final a tracker = new a();

	public static a a() {
		return tracker;
	}

	public void a(String category, String action, String label, int value) {
		Log.i("EasyTracker", category + "/" + action + "/" + label + "=" + value);
	}
}
