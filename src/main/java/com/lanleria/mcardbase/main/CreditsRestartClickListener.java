/*
 * Routes each click to exitCreditsRestart on the CreditsActivity passed to the constructor.
 */
package com.lanleria.mcardbase.main;

import android.view.View;

final class CreditsRestartClickListener implements View.OnClickListener
{
	// MEMBERS -------------------------------------------------------------------------------------
    
	final CreditsActivity activity;
    
    // CONSTRUCTOR ---------------------------------------------------------------------------------
    
    CreditsRestartClickListener(CreditsActivity activity)
    {
    	this.activity = activity;
    }
    
    // VIEW.ONCLICKLISTENER ------------------------------------------------------------------------
    
    @Override
    public final void onClick(View v)
    {
    	// The listener keeps no state of its own, so repeated clicks each make the same call; what
    	// happens next is decided in CreditsActivity.
    	activity.exitCreditsRestart();
    }
}
