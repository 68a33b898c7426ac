package com.lanleria.mcardbase.main;

import android.view.View;

/**
 * Menu button handler. The high scores may open later through TermsOfServiceContinuation instead of
 * at once.
 */
final class HighScoresClickListener implements View.OnClickListener
{
	// MEMBERS -------------------------------------------------------------------------------------

	final MainActivity activity;

	// CONSTRUCTOR ---------------------------------------------------------------------------------

	HighScoresClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	// VIEW.ONCLICKLISTENER ------------------------------------------------------------------------

	@Override
	public final void onClick(View v)
	{
		activity.openHighScores();
	}
}
