package com.lanleria.mcardbase.main;

import android.view.View;

/**
 * Despite the class name, this moves the help screen to its next page.
 */
final class HelpBackClickListener implements View.OnClickListener {
	final HelpActivity activity;

	HelpBackClickListener(HelpActivity helpActivity) {
		this.activity = helpActivity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.showNextPage();
	}
}
