// Stand-in for Scoreloop's ShowResultOverlayActivity: a plain screen showing the last submitted
// score and its rank among the kept scores; OK finishes with RESULT_OK.
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ShowResultOverlayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> lines = new ArrayList<String>();
		String last = getSharedPreferences("scoreloop_standin", MODE_PRIVATE).getString("scores", "").trim();
		if (last.length() > 0) {
			Double score = Double.valueOf(last.substring(last.lastIndexOf('\n') + 1));
			List<Double> scores = ScoreloopManager.scores(this);
			lines.add("Score " + Math.round(score) + ": rank " + (scores.indexOf(score) + 1) + " of " + scores.size());
		} else {
			lines.add("No score submitted.");
		}
		LeaderboardsScreenActivity.show(this, "Result", lines);
	}
}
