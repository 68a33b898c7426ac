package com.lanleria.mcardbase.main;

import android.view.View;

/**
 * Passes clicks on the first button to MainActivity.handleFirstClick.
 */
final class MainFirstClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainFirstClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public final void onClick(View v) {
		MainActivity.handleFirstClick(this.activity);
	}
}
