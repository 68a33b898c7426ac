/*
 * Main menu website handler: a click calls openWebsite, which opens GlobalState.websiteUrl in a
 * browser and ignores any failure to start it.
 */
package com.lanleria.mcardbase.main;

import android.view.View;

final class WebsiteButtonClickListener implements View.OnClickListener
{
	// MEMBERS -------------------------------------------------------------------------------------

	final MainActivity activity;

	// CONSTRUCTOR ---------------------------------------------------------------------------------

	WebsiteButtonClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	// VIEW.ONCLICKLISTENER ------------------------------------------------------------------------

	@Override
	public final void onClick(View v)
	{
		activity.openWebsite();
	}
}
