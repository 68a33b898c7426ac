// Stand-in for Scoreloop's LeaderboardsScreenActivity: a plain screen, built in code, listing the
// scores submitted so far (highest first). The "leaderboard" extra only names the list in the title.
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardsScreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> lines = new ArrayList<String>();
		int rank = 1;
		for (Double score : ScoreloopManager.scores(this)) lines.add((rank++) + ".  " + Math.round(score));
		if (lines.isEmpty()) lines.add("No scores yet.");
		int board = getIntent().getIntExtra("leaderboard", -1);
		show(this, board >= 0 ? "High scores (leaderboard " + board + ")" : "High scores", lines);
	}

	/** Shows a title, one text line per entry and an OK button that finishes with RESULT_OK. */
	static void show(final Activity activity, String title, List<String> lines) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView heading = new TextView(activity);
		heading.setText(title);
		heading.setTextSize(22);
		layout.addView(heading);
		for (String line : lines) {
			TextView text = new TextView(activity);
			text.setText(line);
			layout.addView(text);
		}
		Button ok = new Button(activity);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.setResult(RESULT_OK);
				activity.finish();
			}
		});
		layout.addView(ok);
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(layout);
		activity.setContentView(scroll);
	}
}
