// Stand-in for Scoreloop's OnScoreSubmitObserver: b(status) reports a submitted score, 1 = posted
// (kept); b keeps the obfuscated name the app implements.
package com.scoreloop.client.android.ui;

public interface OnScoreSubmitObserver {
	void b(int status);
}
