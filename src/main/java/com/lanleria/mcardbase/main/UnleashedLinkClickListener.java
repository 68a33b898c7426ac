package com.lanleria.mcardbase.main;

import android.view.View;

/**
 * Passes clicks on the Unleashed Edition link to MainActivity.openStore.
 */
final class UnleashedLinkClickListener implements View.OnClickListener {
	final MainActivity activity;

	UnleashedLinkClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.openStore();
	}
}
