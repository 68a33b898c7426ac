/*
 * Common base for the app's screens. onCreate makes every subclass fullscreen and landscape, with
 * the volume keys bound to the music stream, and the lifecycle methods start and end a Flurry
 * session, pause all music on pause and destroy any ad view. setContentView inserts a banner ad
 * into the layout's ResIds.adLayout holder when ads are enabled. showProgress shows a blocking
 * progress dialog, and dismissProgress closes it by posting a stop message to a
 * StopMessageHandler, so the dialog is dismissed on that handler's thread.
 */
package com.lanleria.mcardbase.common;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;
import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.lanleria.mcardbase.ResIds;

public class BaseActivity extends TrackedActivity {
	protected AdView adView = null;
	protected ProgressDialog pd;
	protected Handler pdHandler;
	/**
	 * When true, the next onPause leaves music running; onResume resets it to false, so it must be
	 * set again before each screen change that should keep the music playing.
	 */
	public boolean keepMusic = false;

	protected FlurrySession session = new FlurrySession();

    /**
     * The action string is passed as both the action and the label.
     */
    public static void trackEvent(String category, String action, int value) {
    	try {
    		com.google.android.apps.analytics.easytracking.EasyTracker.getTracker().trackEvent(
    				category, action, action, value);
    	} catch (Exception e) {}    	
    }
        
    protected final void keepScreenOn() {
    	try { getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); } catch (Exception e) {}
    }
    
    protected final void enableView(int id) {
    	View view = findViewById(id);
    	if (view != null) view.setEnabled(true);
    }
    
    public final void setTextNumber(int id, int value) {
    	setText2(id, String.valueOf(value));
    }

    public final void setText2(int id, String value) {
    	TextView tv = (TextView) findViewById(id);
    	if (tv != null) tv.setText(value);
    }

    protected final void setTypefaceById(Typeface font, int id) {
    	View view = findViewById(id);
    	if (view instanceof TextView) {
        	((TextView)view).setTypeface(font);
    	} else if (view instanceof RadioButton) {
    		((RadioButton)view).setTypeface(font);
    	}
    }
    
    /**
     * Logs the error, shows a generic toast and closes the activity, so it suits failures the
     * screen cannot recover from.
     */
    protected final void showError(Exception e) {
    	Log.e("INIT", "Error!", e);
    	com.b.a.f.a("INIT", e);
    	Toast.makeText(
    			this, 
    			"Sorry, an error has occurred. Please try again.", 
    			Toast.LENGTH_LONG).show();
    	finish();    	
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    public final void showProgress(String message) {
    	try {
    		// The handler is created on the first call and bound to the calling thread's looper,
    		// so the first showProgress call must come from a thread that has a looper, normally
    		// the UI thread.
    		if (pdHandler == null) pdHandler = new StopMessageHandler(this);
			
			pd = new ProgressDialog(this);
			pd.setCancelable(false);
			pd.setMessage(message);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.show();
    	} catch (Exception e) { }
    }
    
    public final void logAndToast(String tag, Exception e, String message) {
    	Log.e(tag, message, e);
    	com.b.a.f.a(tag, e);
    	Toast.makeText(this, message, Toast.LENGTH_LONG).show();    
    }
    
    /**
     * Does nothing if showProgress never ran, because the handler exists only after that; the
     * message carries a "stop" key, which the handler treats as dismissal.
     */
    public final void dismissProgress() {
    	try {
    		if (pdHandler != null) {
    			Message m = new Message();
        		Bundle b = new Bundle();
        		b.putString("stop", "yes");
        		m.setData(b);
        		pdHandler.sendMessage(m);
    		}
    	} catch (Exception e) { }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalState.packageName = getPackageName();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);        
    }
    
    protected void onDestroy() {
    	try {
            if (adView != null) adView.destroy();
    	} catch (Exception e) { }
    	super.onDestroy();
    }

	protected void onPause() {
    	super.onPause();
    	if (!keepMusic) MusicManager.pauseAll();
	}

	protected void onResume() {
    	super.onResume();
    	keepMusic = false;
    }
    
    protected void onStart() {
    	super.onStart();
    	com.flurry.android.FlurryAgent.a();
    	com.flurry.android.FlurryAgent.onStartSession(this, GlobalState.flurryKey);
	}

	protected void onStop() {
       super.onStop();
       com.flurry.android.FlurryAgent.onEndSession(this);
    }
	    
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);	
	    // The ad holder can be found only after the layout is inflated; layouts without that view
	    // get no ad, and a failure here is only logged, so the screen still opens.
	    try {
	        if (!GlobalState.adsDisabled) {
	           ViewGroup adHolder = (ViewGroup) findViewById(ResIds.adLayout);
	           if (adHolder != null) {
		           adView = new AdView(this, com.google.ads.AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		           adHolder.addView(adView);
		           com.google.ads.AdRequest adRequest = new com.google.ads.AdRequest();
		           adRequest.addTestDevice(com.google.ads.AdRequest.TEST_EMULATOR);
		           adView.loadAd(adRequest);
	           }
	        }  
	    } catch (Exception e) {
	    	Log.e("ADS", "Error loading ADS.", e);
	    }	    		
	}
	
}
