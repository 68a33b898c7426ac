/*
 * Turns any click into a call to sendEmail on the CreditsActivity given at construction.
 */
package com.lanleria.mcardbase.main;

import android.view.View;

final class CreditsEmailClickListener implements View.OnClickListener
{
	// MEMBERS -------------------------------------------------------------------------------------
    
	final CreditsActivity activity;
    
    // CONSTRUCTOR ---------------------------------------------------------------------------------
    
    CreditsEmailClickListener(CreditsActivity activity)
    {
    	this.activity = activity;
    }
    
    // VIEW.ONCLICKLISTENER ------------------------------------------------------------------------
    
    @Override
    public final void onClick(View v)
    {
    	// sendEmail is called on the instance, unlike openWebsite, which the link listener calls
    	// on the class.
    	activity.sendEmail();
    }
}
