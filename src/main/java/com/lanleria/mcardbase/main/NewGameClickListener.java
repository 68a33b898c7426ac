/*
 * New game button handler: openNewGame chooses SingleSelectionActivity for an unfinished run, the
 * tutorial on the first play, and character selection otherwise.
 */
package com.lanleria.mcardbase.main;

import android.view.View;

final class NewGameClickListener implements View.OnClickListener
{
	// MEMBERS -------------------------------------------------------------------------------------

	final MainActivity activity;

	// CONSTRUCTOR ---------------------------------------------------------------------------------

	NewGameClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	// VIEW.ONCLICKLISTENER ------------------------------------------------------------------------

	@Override
	public final void onClick(View v)
	{
		activity.openNewGame();
	}
}
