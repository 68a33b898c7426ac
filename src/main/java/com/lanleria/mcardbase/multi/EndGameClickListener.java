/*
 * Routes any click on the view it is attached to into the end-game activity's finishScreen.
 */
package com.lanleria.mcardbase.multi;

import android.view.View;

final class EndGameClickListener implements View.OnClickListener {
	
	final MPEndGameActivity activity;
	
	EndGameClickListener(MPEndGameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finishScreen();
	}
}
