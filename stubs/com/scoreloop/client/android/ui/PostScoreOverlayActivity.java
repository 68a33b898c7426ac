// Stand-in for Scoreloop's PostScoreOverlayActivity: a plain screen telling that the score is on
// the leaderboard (kept on this device; there is nothing to post it to); OK finishes with RESULT_OK.
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;

import java.util.Collections;

public class PostScoreOverlayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LeaderboardsScreenActivity.show(this, "Post score",
			Collections.singletonList("Your score is on the leaderboard (" + ScoreloopManager.scores(this).size() + " scores kept)."));
	}
}
