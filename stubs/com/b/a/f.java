// Stand-in for the crash reporter (obfuscated as com.b.a.f): a(context, key) initialises it,
// a(tag, exception) logs the exception through android.util.Log; nothing is sent.
package com.b.a;

import android.content.Context;
import android.util.Log;

public class f {
	public static void a(Context context, String key) {
		Log.i("CrashReporter", "started for " + context.getPackageName());
	}

	public static void a(String tag, Exception e) {
		Log.e(tag, "reported error", e);
	}
}
