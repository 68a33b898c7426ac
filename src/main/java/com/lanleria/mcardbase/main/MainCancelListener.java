/*
 * Marks the exit dialog opened by MainActivity.onBackPressed as cancelled, so the dismiss listener
 * that follows keeps the menu open.
 */
package com.lanleria.mcardbase.main;

import android.content.DialogInterface;

final class MainCancelListener implements DialogInterface.OnCancelListener
{
	// MEMBERS -------------------------------------------------------------------------------------

	final MainActivity activity;

	// CONSTRUCTOR ---------------------------------------------------------------------------------

	MainCancelListener(MainActivity activity)
	{
		this.activity = activity;
	}

	// DIALOGINTERFACE.ONCANCELLISTENER ------------------------------------------------------------
	
	@Override
	public final void onCancel(DialogInterface dialog)
    {
		// onBackPressed clears this flag before each dialog is shown.
		activity.backCancelled = true;
    }
}
