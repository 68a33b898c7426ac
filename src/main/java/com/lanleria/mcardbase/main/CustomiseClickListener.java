/*
 * Main menu customise handler: a click calls openDeckBuilder, which sets keepMusic, opens
 * DeckBuilderListActivity and tracks event_customise.
 */
package com.lanleria.mcardbase.main;

import android.view.View;

final class CustomiseClickListener implements View.OnClickListener
{
	// MEMBERS -------------------------------------------------------------------------------------

	final MainActivity activity;

	// CONSTRUCTOR ---------------------------------------------------------------------------------

	CustomiseClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	// VIEW.ONCLICKLISTENER ------------------------------------------------------------------------

	@Override
	public final void onClick(View v)
	{
		// Registered on ResIds.customiseButton in MainActivity.onCreate.
		activity.openDeckBuilder();
	}
}
