package com.lanleria.mcardbase.multi;

import android.content.DialogInterface;

/**
 * Dismissing the dialog (its OK) before the game has ended surrenders.
 */
final class GameDismissListener implements DialogInterface.OnDismissListener {
	
	final MPGameActivity activity;
	
	GameDismissListener(MPGameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (activity.gameEnded == false) {
			activity.surrender();
		}
	}
}
