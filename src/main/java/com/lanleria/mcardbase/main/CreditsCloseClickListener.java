package com.lanleria.mcardbase.main;

import android.view.View;

/**
 * Close button of CreditsActivity. It leaves the credits as Back does, keeping the music.
 */
final class CreditsCloseClickListener implements View.OnClickListener
{
	// MEMBERS -------------------------------------------------------------------------------------
    
	final CreditsActivity activity;
    
    // CONSTRUCTOR ---------------------------------------------------------------------------------
    
    CreditsCloseClickListener(CreditsActivity activity)
    {
    	this.activity = activity;
    }
    
    // VIEW.ONCLICKLISTENER ------------------------------------------------------------------------
    
    @Override
    public final void onClick(View v)
    {
    	activity.onBackPressed();
    }
}
