/*
 * Opens the website from the credits screen by handing the held CreditsActivity to the static
 * CreditsActivity.openWebsite on every click.
 */
package com.lanleria.mcardbase.main;

import android.view.View;

final class CreditsLinkClickListener implements View.OnClickListener
{
	// MEMBERS -------------------------------------------------------------------------------------
    
	final CreditsActivity activity;
    
    // CONSTRUCTOR ---------------------------------------------------------------------------------
    
    CreditsLinkClickListener(CreditsActivity activity)
    {
    	this.activity = activity;
    }
    
    // VIEW.ONCLICKLISTENER ------------------------------------------------------------------------
    
    @Override
    public final void onClick(View v)
    {
    	// The activity is passed as an argument because openWebsite is called on the class, not on
    	// the instance.
    	CreditsActivity.openWebsite(activity);
    }
}
