/*
 * Main menu credits handler: each click calls openCredits, which sets keepMusic, starts
 * CreditsActivity and tracks event_credits.
 */
package com.lanleria.mcardbase.main;

import android.view.View;

final class CreditsOpenClickListener implements View.OnClickListener
{
	// MEMBERS -------------------------------------------------------------------------------------

	final MainActivity activity;

	// CONSTRUCTOR ---------------------------------------------------------------------------------

	CreditsOpenClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	// VIEW.ONCLICKLISTENER ------------------------------------------------------------------------

	@Override
	public final void onClick(View v)
	{
		// Registered on ResIds.creditsButton in MainActivity.onCreate.
		activity.openCredits();
	}
}
