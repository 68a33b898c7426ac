/*
 * Main menu multiplayer handler: a click calls openMultiplayer, which tries to load achievements,
 * tracks event_multiplayer and starts MPMainActivity.
 */
package com.lanleria.mcardbase.main;

import android.view.View;

final class MultiplayerClickListener implements View.OnClickListener
{
	// MEMBERS -------------------------------------------------------------------------------------

	final MainActivity activity;

	// CONSTRUCTOR ---------------------------------------------------------------------------------

	MultiplayerClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	// VIEW.ONCLICKLISTENER ------------------------------------------------------------------------

	@Override
	public final void onClick(View v)
	{
		activity.openMultiplayer();
	}
}
