/*
 * Closes the main menu when its exit dialog is dismissed, unless MainCancelListener marked the
 * close as a cancel.
 */
package com.lanleria.mcardbase.main;

import android.content.DialogInterface;

final class MainDismissListener implements DialogInterface.OnDismissListener
{
	// MEMBERS -------------------------------------------------------------------------------------

	final MainActivity activity;

	// CONSTRUCTOR ---------------------------------------------------------------------------------

	MainDismissListener(MainActivity activity)
	{
		this.activity = activity;
	}

	// DIALOGINTERFACE.ONDISMISSLISTENER -----------------------------------------------------------
	
	@Override
	public final void onDismiss(DialogInterface dialog)
    {
		// On a cancel, Android runs the cancel listener before the dismiss listener, so the flag
		// is already set here.
		if (!activity.backCancelled)
		{
			// Finish this activity
			activity.finish();
		}
    }
}
