/*
 * Negative button of both license dialogs built in onCreateDialog; pressing it finishes
 * MainActivity.
 */
package com.lanleria.mcardbase.main;

import android.content.DialogInterface;

final class MainExitClickListener implements DialogInterface.OnClickListener
{
	// MEMBERS -------------------------------------------------------------------------------------

	final MainActivity activity;

	// CONSTRUCTOR ---------------------------------------------------------------------------------

	MainExitClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	// DIALOGINTERFACE.ONCLICKLISTENER ---------------------------------------
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
    {
        // Those dialogs are built non-cancelable, so Back does not close them and this button is
        // the way to leave.
        activity.finish();
    }
}
