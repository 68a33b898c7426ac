/*
 * Main menu sound handler; each click calls toggleSound, which flips music and sound together,
 * saves both, updates the icon and starts or releases the music.
 */
package com.lanleria.mcardbase.main;

import android.view.View;

final class SoundToggleClickListener implements View.OnClickListener
{
	// MEMBERS -------------------------------------------------------------------------------------

	final MainActivity activity;

	// CONSTRUCTOR ---------------------------------------------------------------------------------

	SoundToggleClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	// VIEW.ONCLICKLISTENER ------------------------------------------------------------------------

	@Override
	public final void onClick(View v)
	{
		activity.toggleSound();
	}
}
