/*
 * Main menu screen: onCreate loads the settings into GlobalState, styles the buttons and wires
 * each one to a small listener that calls back into an open or toggle method here, and may start a
 * license check. showLicenseResult and onLicenseChecked, the entry points for the check's outcome,
 * post runnables onto the handler, so the dialog and progress work runs on the thread that created
 * it. checkingLicense is shared by those runnables and the delayed LicenseCheckRunnable. Back
 * opens an exit dialog whose cancel and dismiss listeners coordinate through backCancelled.
 */
package com.lanleria.mcardbase.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleria.mcardbase.DrawableIds;
import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.ResStrings;
import com.lanleria.mcardbase.battle.AppSettings;
import com.lanleria.mcardbase.common.AchievementManager;
import com.lanleria.mcardbase.common.BaseActivity;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.common.LicenseManager;
import com.lanleria.mcardbase.common.MusicManager;
import com.lanleria.mcardbase.common.StoreLauncher;
import com.lanleria.mcardbase.controls.MessageDialog;
import com.lanleria.mcardbase.game.CharSelectionActivity;
import com.lanleria.mcardbase.multi.MPMainActivity;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

// Menu screen

public class MainActivity extends BaseActivity
{
	// MEMBERS -------------------------------------------------------------------------------------
	
	private LicenseManager licenseChecker;
    /**
     * Created lazily by startLicenseCheck; showLicenseResult and onLicenseChecked post through it,
     * so a check must have been started before either is called.
     */
    private Handler handler;
	
	/**
	 * False while a check waits for its result; the result runnables set it to true, and
	 * LicenseCheckRunnable shows progress only while it is still false.
	 */
	boolean checkingLicense = false;
	
	/**
	 * Reset by onBackPressed, set by MainCancelListener and read by MainDismissListener, to tell a
	 * cancel apart from any other close of the exit dialog.
	 */
	boolean backCancelled;
	
	/**
	 * Set while the high scores wait for a continuation. The first one to open them clears it, so
	 * the screen opens once whichever continuation answers.
	 */
	boolean highScoresPending;
	
	// AUXILIARY -----------------------------------------------------------------------------------
	
	// Update sound button	
	private void updateSoundIcon()
	{
		ImageView sndIcon = (ImageView)findViewById(ResIds.soundButton);
		// The icon follows soundOn alone.
		sndIcon.setImageResource(GlobalState.settings.soundOn ? DrawableIds.soundOnIcon : DrawableIds.soundOffIcon);
	}
	
	void openStore()
	{
		StoreLauncher.open(this);
	}
	
	// Open the website in a browser
	void openWebsite()
	{
		// Any failure to start the browser, such as no app handling the view intent, is swallowed
		// so the menu stays usable.
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(GlobalState.websiteUrl));
			startActivity(intent);
		}
		catch (Exception ex) {}
	}
	
	// Share the game as plain text
	void shareGame()
	{
		try
		{
			// ACTION_SEND with type text/plain lets the system offer apps that accept shared text;
			// the subject and body come from GlobalState.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, GlobalState.shareSubject);
			intent.putExtra(Intent.EXTRA_TEXT, GlobalState.shareText);
			startActivity(intent);
		}
		catch (Exception ex) {}
	}
	
	// LISTENERS -----------------------------------------------------------------------------------
	
	// Start the license check
	final void startLicenseCheck()
	{
		// Cleared first, so a retry from the license dialog again counts as waiting for a result.
		checkingLicense = false;
		
		// The handler and the checker are created on the first call only and are reused on every
		// retry.
		if (handler == null)
		    handler = new Handler();
		
		if (licenseChecker == null)
        {
            licenseChecker = new LicenseManager(this);
        }
		
		// Show licensing messages only after some time
		handler.postDelayed(new LicenseCheckRunnable(this), 1000);
		
		// The delayed progress runnable is posted before the check starts, so a result posted
		// within 1000 ms runs first, sets checkingLicense and suppresses the progress.
		licenseChecker.startLicenseCheck();
	}
	
	/**
	 * Posting to the handler lets this be called from any thread; error true later shows dialog id
	 * 1 (retry), and false shows id 0 (failure).
	 */
	public final void showLicenseResult(final boolean error)
	{
        handler.post(new LicenseDialogRunnable(this, error));
	}
	
	protected final void openDeckBuilder()
	{
		keepMusic = true;
		startActivity(new Intent(this, DeckBuilderListActivity.class));
		
		trackEvent("EVENT", "event_customise", 0);
	}
	
	protected final void openMultiplayer()
	{
		// Achievements are loaded before leaving the menu, and any failure is ignored so it never
		// stops the screen from opening.
		try {AchievementManager.loadAchievements();} catch(Exception ex) {}
		
		trackEvent("EVENT", "event_multiplayer", 0);
		
		keepMusic = true;
		startActivity(new Intent(this, MPMainActivity.class));
	}
	
	protected final void openNewGame()
	{
		try {AchievementManager.loadAchievements();} catch(Exception ex) {}
		
		// A run counts as unfinished when cpuLevel is between 1 and 29: cpuLevel 5 opens
		// SingleSelectionActivity, while 0 (never started) or 30 (completed) resets the progress
		// and starts over.
		boolean unfinishedGame = 
			GlobalState.settings.progress != null && 
			GlobalState.settings.progress.cpuLevel > 0 && // started game
			GlobalState.settings.progress.cpuLevel < 30; // not completed	
		
		if (unfinishedGame)
		{
			keepMusic = true;
			startActivity(new Intent(this, SingleSelectionActivity.class));
		}
		else
		{
			keepMusic = true;
			
			trackEvent("EVENT", "event_new_game", 0);
			
			// The progress is reset before either next screen opens, so both the tutorial and
			// character selection begin a fresh run.
			GlobalState.settings.progress.reset(this);
			
			// On the first new game the tutorial replaces character selection; the flag is saved
			// to mcsettingsprefs under tutorshow before leaving, so later new games skip it.
			if (GlobalState.settings.tutorialShown)
			{
			    startActivity(new Intent(this, CharSelectionActivity.class));			    
			}
			else				
			{
				GlobalState.settings.tutorialShown = true;
				
				SharedPreferences.Editor e = getSharedPreferences("mcsettingsprefs", MODE_PRIVATE).edit();
				e.putBoolean("tutorshow", GlobalState.settings.tutorialShown);
				e.commit();
				
				final Intent helpIntent = new Intent(this, HelpActivity.class);
				// helpistut marks this HelpActivity launch as the tutorial.
				helpIntent.putExtra("helpistut", true);
				
				startActivity(helpIntent);
			}
		}
	}
	
	protected final void openCredits()
	{
		keepMusic = true;
		startActivity(new Intent(this, CreditsActivity.class));
		
		trackEvent("EVENT", "event_credits", 0);
	}
	
	protected final void openHelp()
	{
		keepMusic = true;
		startActivity(new Intent(this, HelpActivity.class));
    	
    	trackEvent("EVENT", "event_help", 0);
	}
	
	protected final void openHighScores()
	{
		try {AchievementManager.loadAchievements();} catch(Exception ex) {}
		
		// allow stays true when offline or when no login is pending; only a pending login defers
		// opening the screen.
		boolean allow = true;
    	
    	// When the call below returns true, opening is deferred. TermsOfServiceContinuation calls
    	// this method again once it gets a true result.
    	if (GlobalState.online)
		{
			// Perform a user login; if it is still pending, open the high scores from its continuation
			final boolean loginPending = com.scoreloop.client.android.ui.ScoreloopManagerSingleton.get().b(new MainLoginContinuation(this));
			
			if (loginPending)
			{
				allow = false;
				// Set before asking for the terms, so TermsOfServiceContinuation finds it when it
				// answers.
				highScoresPending = true;
				
				com.scoreloop.client.android.ui.ScoreloopManagerSingleton.get().askUserToAcceptTermsOfService(this, new TermsOfServiceContinuation(this));
			}
		}
    	
    	if (allow)
    	{
			highScoresPending = false;
			Intent intent = new Intent(this, LeaderboardsScreenActivity.class);
			// Offline, the leaderboard extra is set to 3 before launching; online, the screen
			// opens without it.
			if (!GlobalState.online)
			{
				intent.putExtra("leaderboard", 3);
			}
			
			startActivity(intent);
			
			trackEvent("EVENT", "event_high_scores", 0);
    	}
	}
	
	protected final void toggleSound()
	{
		// Music and sound are toggled as one: soundOn copies the new musicOn, so after a click
		// both are true or both are false.
		GlobalState.settings.musicOn = !GlobalState.settings.musicOn;
    	GlobalState.settings.soundOn = GlobalState.settings.musicOn;
    	
    	AppSettings settings = GlobalState.settings; // alias
    	// Both flags are written to mcsettingsprefs with commit, which writes synchronously before
    	// the icon and the music are updated.
    	SharedPreferences.Editor e = getSharedPreferences("mcsettingsprefs", MODE_PRIVATE).edit();
    	e.putBoolean("musicon", settings.musicOn);
    	e.putBoolean("soundon", settings.soundOn);
    	e.commit();
    	
    	updateSoundIcon();
    	
    	// Turning sound on calls MusicManager.play with the same arguments as onResume; turning it
    	// off releases MusicManager.
    	if (GlobalState.settings.musicOn)
    	{
    		MusicManager.play(this, 0);
    	}
    	else
    	{
    		MusicManager.release();
    	}
	}
	
	/**
	 * onCreate starts a license check only in the unleashed build while settings.soundMusic is
	 * false, so once this sets it to true that check is skipped.
	 */
	public final void saveMusicPref()
	{
		GlobalState.settings.soundMusic = true;
    	
    	AppSettings settings = GlobalState.settings; // alias
    	SharedPreferences.Editor e = getSharedPreferences("mcsettingsprefs", MODE_PRIVATE).edit();
    	e.putBoolean("soundmusic", settings.soundMusic);
    	e.commit();
	}
	
	public final void onLicenseChecked()
	{
		// Success goes through the same handler as failure, so LicenseVerifiedRunnable also runs
		// on the handler's thread.
		handler.post(new LicenseVerifiedRunnable(this));
	}
	
	@Override
	public void onBackPressed()
	{
		// Reset for each dialog; without this, a cancel of an earlier dialog would stop a
		// confirmed exit from finishing the activity.
		backCancelled = false;
		
		// Back does not exit directly; MainDismissListener finishes the activity once the dialog
		// closes without a cancel.
		MessageDialog dlg = new MessageDialog(this, null, true);
		dlg.setOnDismissListener(new MainDismissListener(this));
		dlg.setOnCancelListener(new MainCancelListener(this));
		dlg.show();
	}
	
	// MAIN ----------------------------------------------------------------------------------------
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {    	
        super.onCreate(savedInstanceState);
        
        // All setup sits in one try, so any failure goes to showError and the steps after it, such
        // as the click listeners, are skipped.
        try
        {        
            setContentView(LayoutIds.mainMenu);
            
            // Initialize the external library; failures are ignored
	        try
	        {
	            com.b.a.f.a(this, GlobalState.analyticsKey);
	        }
	        catch (Exception e)
	        {	            
	        }	
            
            // Loaded first, because the audio check, the fonts' neighbours, the sound icon and the
            // license condition all read GlobalState.settings.
            GlobalState.settings = AppSettings.load(this);
            
            // Check if a different music is playing
        	AudioManager audioMgr = (AudioManager)getSystemService(AUDIO_SERVICE);
        	// When another app is already playing music, music and sound are switched off in
        	// memory; these flags are not written to preferences here.
        	if (audioMgr.isMusicActive())
        	{
        		GlobalState.settings.musicOn = false;
        		GlobalState.settings.soundOn = false;
        	}
            
        	// Set font
	        Typeface elTypeface = Typeface.createFromAsset(getAssets(), "el.ttf");
	        // The el.ttf asset font is applied to the four main buttons only.
	        setTypefaceById(elTypeface, ResIds.newGameButton); // new
	        setTypefaceById(elTypeface, ResIds.multiplayerButton); // multi
	        setTypefaceById(elTypeface, ResIds.customiseButton); // custom
	        setTypefaceById(elTypeface, ResIds.highScoresButton); // high scores
	        
	        // Get the Unleashed image
			if (GlobalState.unleashed) 
			{
				// In the unleashed build the menu background is swapped and the upgrade link is
				// hidden.
				View mainMenuImage = findViewById(ResIds.mainMenuImage);
				mainMenuImage.setBackgroundResource(DrawableIds.unleashedMenuBackground);
				
				View txt = findViewById(ResIds.unleashedLink);
				txt.setVisibility(View.GONE);
			}
			else 
			{
				// Other builds show the link as underlined two-line HTML text with a click
				// handler.
				TextView txt = (TextView) findViewById(ResIds.unleashedLink);
				txt.setText(Html.fromHtml("<u>Get the<br/>Unleashed Edition</u>"));				
				txt.setOnClickListener(new UnleashedLinkClickListener(this));
			}

	        // Set click listeners
	        findViewById(ResIds.highScoresButton).setOnClickListener(new HighScoresClickListener(this));
	        findViewById(ResIds.newGameButton).setOnClickListener(new NewGameClickListener(this));
	        findViewById(ResIds.multiplayerButton).setOnClickListener(new MultiplayerClickListener(this));
	        findViewById(ResIds.customiseButton).setOnClickListener(new CustomiseClickListener(this));
	        findViewById(ResIds.creditsButton).setOnClickListener(new CreditsOpenClickListener(this));
	        findViewById(ResIds.helpButton).setOnClickListener(new HelpClickListener(this));
	        findViewById(ResIds.soundButton).setOnClickListener(new SoundToggleClickListener(this));
	        findViewById(ResIds.websiteButton).setOnClickListener(new WebsiteButtonClickListener(this));
	        findViewById(ResIds.extraButton).setOnClickListener(new ShareClickListener(this));
	       
	        // Display version number
	        setTextNumber(ResIds.versionText, GlobalState.versionCode);
            
            // Called after the settings load and the audio check, so the icon reflects any
            // switch-off made above.
            updateSoundIcon();
            
            try
            {
            	AchievementManager.loadAchievements();
            }
            catch (Exception ex)
            {
            }
            
            // Verify the license
    		if (GlobalState.unleashed && !GlobalState.settings.soundMusic)
    		{	            
	            startLicenseCheck();	            
	        }
        }
        catch (Exception ex)
        {
            showError(ex);
        }
    }
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Id 1 builds the retry dialog; any other id, including 0, builds the failure dialog with
		// a website button. Both have an Exit button and cannot be cancelled.
		final boolean bRetry = (id == 1);
		
		return (new AlertDialog.Builder(this)).setTitle(ResStrings.licenseTitle).setCancelable(false)
			.setMessage(bRetry ? ResStrings.licenseRetryMessage : ResStrings.licenseFailedMessage)
			.setPositiveButton(bRetry ? ResStrings.retryLabel : ResStrings.visitWebsiteLabel, new LicenseDialogClickListener(this, bRetry))
			.setNegativeButton(ResStrings.exitLabel, new MainExitClickListener(this)).create();
	}
	
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	
    	// Music stops when the menu is destroyed; the license checker exists, and is torn down,
    	// only if startLicenseCheck ran.
    	MusicManager.release();
    	
    	if (licenseChecker != null)
        {
    		licenseChecker.destroyLicenseCheck();
        }
    }
    
    @Override
	protected void onResume()
    {
        super.onResume();
        
    	// Music is started on every resume, including the first one after onCreate.
    	MusicManager.play(this, 0);
    }
}
