/*
 * Click handler for the play button that runs the activity's daily limit check.
 */
package com.lanleria.mcardbase.multi;

import android.view.View;

final class PlayClickListener implements View.OnClickListener
{
	final MPMainActivity activity;
	
	PlayClickListener(final MPMainActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(final View view)
	{
		activity.checkDailyLimit();
	}
}
