/*
 * Turns a cancel of the dialog it is set on into the leftGame and closeGame calls of the activity
 * passed at construction.
 */
package com.lanleria.mcardbase.multi;

import android.content.DialogInterface;

/**
 * Cancelling plays on: leftGame runs before closeGame.
 */
final class GameCancelListener implements DialogInterface.OnCancelListener {

	final MPGameActivity activity;

	GameCancelListener(MPGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.leftGame();
		activity.closeGame();
	}
}
