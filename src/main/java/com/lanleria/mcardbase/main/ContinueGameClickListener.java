/*
 * Forwards a click on the continue button of SingleSelectionActivity to continueGame, which starts
 * GameActivity and then finishes the selection screen.
 */
package com.lanleria.mcardbase.main;

import android.view.View;

final class ContinueGameClickListener implements View.OnClickListener
{
	// MEMBERS -------------------------------------------------------------------------------------
    
	final SingleSelectionActivity activity;
    
    // CONSTRUCTOR ---------------------------------------------------------------------------------
    
    ContinueGameClickListener(SingleSelectionActivity activity)
    {
    	this.activity = activity;
    }
    
    // VIEW.ONCLICKLISTENER ------------------------------------------------------------------------
    
	@Override
	public final void onClick(View v)
	{
		// The clicked view is ignored; the held activity does all the work.
		activity.continueGame();
	}
}
