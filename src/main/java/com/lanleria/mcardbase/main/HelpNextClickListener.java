package com.lanleria.mcardbase.main;

import android.view.View;

/**
 * Moves the help screen to its next page.
 */
final class HelpNextClickListener implements View.OnClickListener {
	final HelpActivity activity;

	HelpNextClickListener(HelpActivity helpActivity) {
		this.activity = helpActivity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.showNextPage();
	}
}
