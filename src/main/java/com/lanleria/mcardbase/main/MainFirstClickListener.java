package com.lanleria.mcardbase.main;

import android.view.View;

/**
 * Passes clicks on the Unleashed Edition link to MainActivity.openStore.
 */
final class MainFirstClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainFirstClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.openStore();
	}
}
