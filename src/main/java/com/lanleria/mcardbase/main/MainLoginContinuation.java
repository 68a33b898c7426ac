package com.lanleria.mcardbase.main;

import com.scoreloop.client.android.core.model.Continuation;

/**
 * Callback for the Scoreloop login result on the main screen.
 */
final class MainLoginContinuation implements Continuation {
	final MainActivity activity;

	MainLoginContinuation(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public final void withValue(Object value, Exception exception) {
		// The value must be a Boolean, or this cast throws.
		Boolean isLoggedIn = (Boolean) value;
		// Opens high scores only for TRUE while they still wait; a null or false value does nothing.
		if (isLoggedIn != null && isLoggedIn && this.activity.highScoresPending) {
			this.activity.openHighScores();
		}
	}
}
