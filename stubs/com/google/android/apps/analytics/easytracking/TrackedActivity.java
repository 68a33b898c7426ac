// Stand-in for Google Analytics' EasyTracker TrackedActivity: a plain android.app.Activity that
// tracks nothing itself.
package com.google.android.apps.analytics.easytracking;

import android.app.Activity;

public class TrackedActivity extends Activity {
}
