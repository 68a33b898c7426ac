/*
 * Start-new-game button of SingleSelectionActivity; a click calls confirmNewGame, which asks for
 * confirmation when a game is in progress and otherwise starts a new one at once.
 */
package com.lanleria.mcardbase.main;

import android.view.View;

final class SingleNewGameClickListener implements View.OnClickListener
{
	// MEMBERS -------------------------------------------------------------------------------------
    
	final SingleSelectionActivity activity;
    
    // CONSTRUCTOR ---------------------------------------------------------------------------------
    
    SingleNewGameClickListener(SingleSelectionActivity activity)
    {
    	this.activity = activity;
    }
    
    // VIEW.ONCLICKLISTENER ------------------------------------------------------------------------
    
	@Override
	public final void onClick(View v)
	{
		activity.confirmNewGame();
	}
}
