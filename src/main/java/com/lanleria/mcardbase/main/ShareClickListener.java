package com.lanleria.mcardbase.main;

import android.view.View;

/**
 * Passes clicks on the extra button to MainActivity.shareGame.
 */
final class ShareClickListener implements View.OnClickListener {
	final MainActivity activity;

	ShareClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.shareGame();
	}
}
