/*
 * Main menu help handler: a click calls openHelp, which opens HelpActivity without the helpistut
 * extra that the tutorial launch in openNewGame adds.
 */
package com.lanleria.mcardbase.main;

import android.view.View;

final class HelpClickListener implements View.OnClickListener
{
	// MEMBERS -------------------------------------------------------------------------------------

	final MainActivity activity;

	// CONSTRUCTOR ---------------------------------------------------------------------------------

	HelpClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	// VIEW.ONCLICKLISTENER ------------------------------------------------------------------------

	@Override
	public final void onClick(View v)
	{
		activity.openHelp();
	}
}
