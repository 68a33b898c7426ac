/*
 * When the new-game confirmation dialog closes, starts a new game, resetting the progress, unless
 * the cancel listener marked the close as a cancel.
 */
package com.lanleria.mcardbase.main;

import android.content.DialogInterface;

final class SingleSelectionDismissListener implements DialogInterface.OnDismissListener
{
	// MEMBERS -------------------------------------------------------------------------------------

	final SingleSelectionActivity activity;

	// CONSTRUCTOR ---------------------------------------------------------------------------------

	SingleSelectionDismissListener(SingleSelectionActivity activity)
	{
		this.activity = activity;
	}

	// DIALOGINTERFACE.ONDISMISSLISTENER -----------------------------------------------------------
	
	@Override
	public final void onDismiss(DialogInterface dialog)
    {
		// On a cancel, Android runs the cancel listener first, so newGameCancelled is already true
		// here.
		if (!activity.newGameCancelled)
		{
			// Start the new game
			activity.startNewGame();
		}
    }
}
