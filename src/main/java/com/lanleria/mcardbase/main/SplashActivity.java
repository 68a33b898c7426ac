/*
 * Shows the splash screen for three seconds while it works out whether the device is online, then
 * starts MainActivity and finishes. onCreate checks the active network: with a connection it
 * starts a test whose answer reaches SplashHandler, which sets GlobalState.online; without one it
 * sets online to false at once. An offline result shows a toast, and a background thread running
 * run() makes the timed switch.
 */
package com.lanleria.mcardbase.main;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.ResStrings;
import com.lanleria.mcardbase.common.BaseActivity;
import com.lanleria.mcardbase.common.GlobalState;

public class SplashActivity extends BaseActivity implements Runnable
{
	// AUXILIARY -----------------------------------------------------------------------------------
	
	// Display a notification when offline
	final void showOfflineToast()
	{
		// Called from onCreate and from SplashHandler, so it reads the current flag instead of
		// taking a parameter.
		if (!GlobalState.online)
		{
	        // Toast
			CharSequence text = getString(ResStrings.offlineMessage);
			            	
			Toast t = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			t.setGravity(Gravity.TOP, 0, 0);
			t.show();
		}
	}
	
	// LISTENERS -----------------------------------------------------------------------------------
	
	@Override
	public void onBackPressed()
	{
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        try
        {
            setContentView(LayoutIds.splash);

            // Check internet access
            
        	ConnectivityManager conman = 
    			(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        	NetworkInfo netinfo = conman.getActiveNetworkInfo();
        	// A null NetworkInfo means there is no active network.
        	boolean connected = netinfo != null && netinfo.isConnected();
        	
        	if (connected)
        	{
            	// Test the connection; the handler receives the result
        		com.lanleria.net.check.ConnectionChecker.check(new SplashHandler(this));	            	
        	}
        	else
        	{
        		// Offline
        		GlobalState.online = false;
        		
        		showOfflineToast();
        	}

            // Display for at least 3 seconds
            Thread splashThread = new Thread(this);
            splashThread.start();
        }
        catch (Exception e)
        {
            showError(e);
        }
    }
	
	/**
	 * Runs on splashThread, so the 3000 ms sleep blocks only that thread, not the UI.
	 */
	@Override
	public void run()
    {
        try
        {
            // An interrupt ends the wait early; the menu still opens.
            Thread.sleep(3000);
        }
        catch (InterruptedException e) {}
        
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
