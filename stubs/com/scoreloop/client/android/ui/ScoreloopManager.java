// Stand-in for Scoreloop's ScoreloopManager, with the members this app calls (a(awardId, flag),
// b(continuation) and c() keep the obfuscated names the app calls).
// There is no server: the achieved awards, the submitted scores and the terms-of-service answer are
// kept in the app's own SharedPreferences ("scoreloop_standin"), so they last as long as the app's
// data, and every answer is read from what is kept. Answers to continuations and to the score
// observer are posted to the main looper. The app context is the running Application
// (ActivityThread.currentApplication), since the app never hands the manager a Context.
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.Award;
import com.scoreloop.client.android.core.model.Continuation;
import com.scoreloop.client.android.core.model.Score;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ScoreloopManager {
	private static final String PREFS = "scoreloop_standin";
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<Continuation> termsWaiters = new ArrayList<Continuation>();
	private Context loadedFor;
	private OnScoreSubmitObserver observer;

	/** The achievements kept so far (each one achieved), sorted by award id. */
	public List<Achievement> getAchievements() {
		List<Achievement> list = new ArrayList<Achievement>();
		for (String id : new TreeSet<String>(prefs().getStringSet("awards", new HashSet<String>()))) {
			list.add(new Achievement(new Award(id), true));
		}
		return list;
	}

	/** Loads the kept achievements; answers true, or false with the error when no app data is at hand. */
	public void loadAchievements(final Continuation continuation) {
		final Context app = context();
		main.post(new Runnable() {
			public void run() {
				loadedFor = app;
				continuation.withValue(app != null, app != null ? null : new IllegalStateException("no app context"));
			}
		});
	}

	/** True once the achievements of the running app have been loaded. */
	public boolean hasLoadedAchievements() {
		return loadedFor != null && loadedFor == context();
	}

	/**
	 * Records the award as achieved. As the service does, it refuses while the achievements are
	 * not loaded. The flag (show a notice) is not used: the stand-in shows nothing.
	 */
	public void a(String awardId, boolean showNotice) {
		if (!hasLoadedAchievements()) throw new IllegalStateException("achievements not loaded");
		Set<String> awards = new HashSet<String>(prefs().getStringSet("awards", new HashSet<String>()));
		awards.add(awardId);
		prefs().edit().putStringSet("awards", awards).commit();
		Log.i("Scoreloop", "award achieved: " + awardId);
	}

	/** Submits the achieved awards: they are already kept locally, so this only logs. */
	public void c() {
		Log.i("Scoreloop", "awards kept: " + getAchievements().size());
	}

	/**
	 * True while the user has not accepted the terms of service; the continuation is then kept and
	 * answered (accepted or not) once the user answers the terms dialog. False once accepted.
	 */
	public boolean b(Continuation continuation) {
		if (prefs().getBoolean("terms", false)) return false;
		if (continuation != null) termsWaiters.add(continuation);
		return true;
	}

	/**
	 * Asks the user to accept the terms of service in a dialog (Accept / Decline) unless already
	 * accepted, keeps the answer, and answers the continuation and every waiting one with it.
	 */
	public void askUserToAcceptTermsOfService(final Activity activity, final Continuation continuation) {
		if (prefs().getBoolean("terms", false)) {
			answer(continuation, true);
			return;
		}
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				boolean accepted = which == DialogInterface.BUTTON_POSITIVE;
				prefs().edit().putBoolean("terms", accepted).commit();
				answer(continuation, accepted);
				for (Continuation waiter : termsWaiters) answer(waiter, accepted);
				termsWaiters.clear();
			}
		};
		new AlertDialog.Builder(activity).setTitle("Terms of Service")
			.setMessage("Accept the leaderboard's terms of service?").setCancelable(false)
			.setPositiveButton("Accept", listener).setNegativeButton("Decline", listener).show();
	}

	/** Keeps the score and reports it to the observer registered when the answer arrives: 1 = posted. */
	public void onGamePlayEnded(Score score, Boolean localOnly) {
		SharedPreferences prefs = prefs();
		String kept = prefs.getString("scores", "");
		prefs.edit().putString("scores", kept + score.getResult() + "\n").commit();
		main.post(new Runnable() {
			public void run() {
				if (observer != null) observer.b(1);
			}
		});
	}

	/** Registers the score observer; null clears it. */
	public void setOnScoreSubmitObserver(OnScoreSubmitObserver observer) {
		this.observer = observer;
	}

	/** The kept scores, highest first (read by the stand-in screens). */
	static List<Double> scores(Context context) {
		List<Double> list = new ArrayList<Double>();
		for (String line : prefs(context).getString("scores", "").split("\n")) {
			if (line.length() > 0) list.add(Double.valueOf(line));
		}
		Collections.sort(list, Collections.reverseOrder());
		return list;
	}

	private void answer(final Continuation continuation, final boolean value) {
		main.post(new Runnable() {
			public void run() {
				continuation.withValue(value, null);
			}
		});
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private SharedPreferences prefs() {
		Context app = context();
		if (app == null) throw new IllegalStateException("no app context");
		return prefs(app);
	}

	private static Context context() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
