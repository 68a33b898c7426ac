// Stand-in for Scoreloop's score-submit observer (obfuscated as c): b(status) reports a submitted
// score, 1 = posted (kept).
package com.scoreloop.client.android.ui;

public interface c {
	void b(int status);
}
