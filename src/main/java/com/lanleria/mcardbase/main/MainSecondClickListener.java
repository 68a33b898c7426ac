package com.lanleria.mcardbase.main;

import android.view.View;

/**
 * Passes clicks on the extra button to MainActivity.shareGame.
 */
final class MainSecondClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainSecondClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.shareGame();
	}
}
