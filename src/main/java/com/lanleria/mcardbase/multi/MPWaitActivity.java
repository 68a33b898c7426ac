/*
 * Holds the matchmaking wait screen: each resume resets the labels, starts a one-second wait timer
 * and asks GameController to poll for a ready game. handleResult keeps the newest status in
 * pendingUpdate and hands it to the UI thread through applyUpdateRunnable. Timer tasks run on the
 * timer's own thread, and postWaitTick and postCountdownTick move the tick runnables onto the UI
 * thread. startCountdown copies both players into GameSession and starts a one-second countdown
 * from 3, and startGame opens MPGameActivity. The gameStarted and cancelled flags make later
 * results be ignored, and leaving before the start cancels the game and clears the session.
 */
package com.lanleria.mcardbase.multi;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanleria.mcardbase.DrawableIds;
import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.common.BaseActivity;
import com.lanleria.mcardbase.common.MusicManager;
import com.lanleria.mcardbase.multi.match.GameController;
import com.lanleria.mcardbase.multi.match.ResultListener;
import com.lanleria.mcardbase.multi.model.GameCheckResult;
import com.lanleria.mcardbase.multi.session.GameSession;

import java.util.Timer;

public class MPWaitActivity extends BaseActivity implements ResultListener {

	private GameController controller;
	
	private Timer waitTimer;
	
	Timer countdownTimer;
	
	long startTime;
	
	int pollCount;
	
	/**
	 * handleResult overwrites this on every accepted result.
	 */
	GameCheckResult pendingUpdate;
	
	int countdownSeconds;
	
	/**
	 * Set by startCountdown and startGame. After that, handleResult drops results, back presses
	 * are ignored, and onDestroy neither cancels the game nor clears the session.
	 */
	boolean gameStarted;
	
	/**
	 * Set on timeout, through markCancelled and in onDestroy; once it is true, handleResult drops
	 * results.
	 */
	boolean cancelled;
	
	private Runnable applyUpdateRunnable = new WaitPollTask(this);
	
	Runnable waitTickRunnable = new WaitTickTask(this);
	
	Runnable countdownTickRunnable = new CountdownTickTask(this);

	
	final void showPlayers(GameCheckResult result) {
		
		setText2(ResIds.player1Name, result.player1Name);
		setText2(ResIds.player1Class, result.player1Class);
		setText2(ResIds.player1Stats, result.player1Wins + "/" + result.player1Games);
		setText2(ResIds.player2Name, result.player2Name);
		setText2(ResIds.player2Class, result.player2Class);
		setText2(ResIds.player2Stats, result.player2Wins + "/" + result.player2Games);
		
		// platform icon: Android, Windows Phone or any other client
		ImageView icon1 = (ImageView) findViewById(ResIds.player1PlatformIcon);
		// Prefixes are compared after upper-casing, so a platform of and.13 still gets the Android
		// icon. Null or any other value falls back to the default icon.
		if (result.player1Platform != null && result.player1Platform.toUpperCase().startsWith("AND.")) {
			icon1.setImageResource(DrawableIds.androidIcon);
		} else if (result.player1Platform != null && result.player1Platform.toUpperCase().startsWith("WP")) {
			icon1.setImageResource(DrawableIds.windowsPhoneIcon);
		} else {
			icon1.setImageResource(DrawableIds.defaultPlatformIcon);
		}
		
		ImageView icon2 = (ImageView) findViewById(ResIds.player2PlatformIcon);
		if (result.player2Platform != null && result.player2Platform.toUpperCase().startsWith("AND.")) {
			icon2.setImageResource(DrawableIds.androidIcon);
		} else if (result.player2Platform != null && result.player2Platform.toUpperCase().startsWith("WP")) {
			icon2.setImageResource(DrawableIds.windowsPhoneIcon);
		} else {
			icon2.setImageResource(DrawableIds.defaultPlatformIcon);
		}
	}
	
	final void markCancelled() {
		cancelled = true;
	}
	
	final void startCountdown(GameCheckResult result) {
		
		// gameStarted is set before the timers and polling stop, so handleResult drops any result
		// still in flight.
		gameStarted = true;
		stopTimers();
		
		GameSession.player1Id = result.player1Id;
		GameSession.player1Name = result.player1Name;
		GameSession.player1Deck = result.player1Deck;
		GameSession.player1Hero = result.player1Hero;
		GameSession.player2Id = result.player2Id;
		GameSession.player2Name = result.player2Name;
		GameSession.player2Deck = result.player2Deck;
		GameSession.player2Hero = result.player2Hero;
		GameSession.gameLevel = result.level;
		// isPlayer1 true gives 1, otherwise 2.
		GameSession.playerNumber = !GameSession.isPlayer1() ? 2 : 1;
		
		countdownSeconds = 3;
		setText2(ResIds.statusText, "Game Ready... Starting in");
		setText2(ResIds.countdownText, String.valueOf(countdownSeconds));
		
		countdownTimer = new Timer();
		// The first tick comes 1000 ms after scheduling, then one follows each second.
		countdownTimer.schedule(new CountdownTimerTask(this), 1000, 1000);
	}
	
	final void setNavigatingAway() {
		keepMusic = true;
	}
	
	final void onWaitTimeout() {
		
		// cancelled makes late results be ignored. gameStarted stays false, so onDestroy still
		// calls cancelGame and clears the session.
		cancelled = true;
		stopTimers();
		Toast.makeText(this, "Sorry, could not find any player. Try again later.", Toast.LENGTH_LONG).show();
		keepMusic = true;
		finish();
	}
	
	final void startGame() {
		
		// gameStarted is set before finish, so onDestroy skips cancelGame and leaves the session
		// for MPGameActivity.
		stopTimers();
		gameStarted = true;
		startActivity(new Intent(this, MPGameActivity.class));
		finish();
	}
	
	final void postWaitTick() {
		runOnUiThread(waitTickRunnable);
	}
	
	final void postCountdownTick() {
		runOnUiThread(countdownTickRunnable);
	}
	
	@Override
	public final void handleResult(GameCheckResult status) {
		
		if (cancelled) return;
		if (gameStarted) return;
		
		pendingUpdate = status;
		// Results are applied on the UI thread because Android views may only be changed there.
		this.runOnUiThread(applyUpdateRunnable);
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed once the game has started, including during the countdown.
		if (!gameStarted) {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(LayoutIds.waitLayout);
			keepScreenOn();

			controller = new GameController();
			controller.onReadyListener = this;
		} catch (Exception e) {
			showError(e);
		}
	}
	
	/**
	 * Each step has its own try, so a failure in one still lets the others run. Nulled timers are
	 * skipped, so a repeated call only hides the panel and stops polling again.
	 */
	final void stopTimers() {

		try {
			if (waitTimer != null) {
				waitTimer.cancel();
				// purge drops the cancelled tasks from the timer's queue.
				waitTimer.purge();
			}
		} catch (Exception e) {
		} finally {
			
			waitTimer = null;
			try {
				this.findViewById(ResIds.progressPanel).setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}
		
		try {
			if (countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer.purge();
			}
		} catch (Exception e){
		} finally {
			countdownTimer = null;
		}
		
		try {
			if (controller != null) controller.stopPolling();
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stopping the timers first means no further timer task runs after destroy begins.
		stopTimers();
		
		// Leaving before the start sends gameId via cancelGame and clears the session. Errors from
		// that call are ignored.
		if (!gameStarted) {
			
			// cancelled is set before cancelGame, so results arriving during teardown are dropped.
			cancelled = true;
			
			try {
				controller.cancelGame(GameSession.gameId);
			} catch (Exception e) {
			}
			
			GameSession.clearSession();
		}

		// stopTimers checks controller for null, so a later call after destroy skips the polling
		// stop.
		controller = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
		Typeface tf = Typeface.createFromAsset(getAssets(), "el.ttf");
		
		setTypefaceById(tf, ResIds.statusText);
		setTypefaceById(tf, ResIds.countdownText);
		setTypefaceById(tf, ResIds.waitTitleText);
		setTypefaceById(tf, ResIds.player1Class);
		setTypefaceById(tf, ResIds.player1Label);
		setTypefaceById(tf, ResIds.player2Class);
		setTypefaceById(tf, ResIds.player1Header);
		setTypefaceById(tf, ResIds.player1Name);
		setTypefaceById(tf, ResIds.player2Label);
		setTypefaceById(tf, ResIds.player2Name);
		setTypefaceById(tf, ResIds.player2Header);
		setTypefaceById(tf, ResIds.player1Stats);
		setTypefaceById(tf, ResIds.vsText);
		setTypefaceById(tf, ResIds.player2Stats);
		
		setTypefaceById(tf, ResIds.waitFooterText);
		setTypefaceById(tf, ResIds.progressPanel);
		
		setText2(ResIds.statusText, "Waiting other players...");
		setText2(ResIds.countdownText, "");
		
		findViewById(ResIds.progressPanel).setVisibility(View.VISIBLE);
		
		setText2(ResIds.player1Name, "---");
		setText2(ResIds.player1Class, "---");
		setText2(ResIds.player1Stats, "---");

		setText2(ResIds.player2Name, "---");
		setText2(ResIds.player2Class, "---");
		setText2(ResIds.player2Stats, "---");

		// startTime is reset only when there is no timer or it was never set. After stopTimers has
		// nulled the timer, the next resume starts the clock afresh.
		if (waitTimer == null || startTime == 0)
			startTime = System.currentTimeMillis();
		
		// A timer from an earlier resume is replaced, so it is cancelled first.
		if (waitTimer != null) waitTimer.cancel();
		waitTimer = new Timer();
		waitTimer.schedule(new WaitTimerTask(this), 0, 1000);
		
		// Polling restarts on every resume, and results come back through handleResult.
		controller.pollGameReady();
		
		MusicManager.play(this, 0);
	}
}
