/*
 * Flags the new-game confirmation dialog of SingleSelectionActivity as cancelled, which stops
 * SingleSelectionDismissListener from starting a new game.
 */
package com.lanleria.mcardbase.main;

import android.content.DialogInterface;

final class SingleSelectionCancelListener implements DialogInterface.OnCancelListener
{
	// MEMBERS -------------------------------------------------------------------------------------

	final SingleSelectionActivity activity;

	// CONSTRUCTOR ---------------------------------------------------------------------------------

	SingleSelectionCancelListener(SingleSelectionActivity activity)
	{
		this.activity = activity;
	}

	// DIALOGINTERFACE.ONCANCELLISTENER ------------------------------------------------------------
	
	@Override
	public final void onCancel(DialogInterface dialog)
    {
		// confirmNewGame clears this flag before each dialog is shown.
		activity.newGameCancelled = true;
    }
}
