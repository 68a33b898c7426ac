/*
 * Receives the result of the connection test started by SplashActivity, stores it in
 * GlobalState.online and lets the activity show its offline notice.
 */
package com.lanleria.mcardbase.main;

import android.os.Handler;
import android.os.Message;

import com.lanleria.mcardbase.common.GlobalState;

final class SplashHandler extends Handler
{
	// MEMBERS -------------------------------------------------------------------------------------
	
	final SplashActivity activity;
    
    // CONSTRUCTOR ---------------------------------------------------------------------------------
    
    SplashHandler(SplashActivity activity)
    {
    	this.activity = activity;
    }
    
    // HANDLER -------------------------------------------------------------------------------------
    
    @Override
    public final void handleMessage(Message msg)
    {
    	// A what of 0 means offline; any other value counts as online.
    	if (msg.what == 0)
    	{
    		// Offline
    		GlobalState.online = false;
    	}
    	else
    	{
    		// Online
    		GlobalState.online = true;
    	}
    	
    	// showOfflineToast does nothing when online is true, so a successful test stays silent.
    	activity.showOfflineToast();        	
    }
}
