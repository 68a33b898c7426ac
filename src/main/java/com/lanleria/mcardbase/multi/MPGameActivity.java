/*
 * Hosts a running multiplayer match and its pause menu. The back button and pausing the activity
 * open the options menu, and opening the menu pauses the game view. Choosing Resume, or closing
 * the menu without a choice, resumes the game. Surrender opens a confirmation dialog whose
 * listeners call back into this activity. When the view reports a win or loss, registerStats sends
 * the result through a GameController. Its onGameEnded callback then opens the end-game screen and
 * finishes this activity.
 */
package com.lanleria.mcardbase.multi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.MenuIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.common.BaseActivity;
import com.lanleria.mcardbase.common.ScreenMetrics;
import com.lanleria.mcardbase.controls.MessageDialog;
import com.lanleria.mcardbase.multi.match.GameController;
import com.lanleria.mcardbase.multi.match.GameEndListener;
import com.lanleria.mcardbase.multi.session.GameSession;

public class MPGameActivity extends BaseActivity implements GameEndListener {

	MPGameView gameView;
	/**
	 * Set by the surrender dialog callbacks and reset to false each time the dialog is opened.
	 */
	boolean gameEnded;

	/**
	 * Records whether an item was picked during the current opening of the menu, so
	 * onOptionsMenuClosed knows whether it must resume the game.
	 */
	private boolean menuChosen;
	/**
	 * Once true, onPause no longer reopens the menu while this activity is finishing.
	 */
	private boolean leaving;
	private boolean won;

	private void registerStats(boolean won) {
		// The status is 1 when won as player 1 or lost as player 2. Otherwise it is 2:
		// won as player 2 gives 2, lost as player 1 gives 2.
		int gameStatus = 2;
		try {

			// The result is stored before sendGameEnd so onGameEnded can read it when it passes
			// the outcome on.
			this.won = won;
			
			// status depends on the result and on whether this side is player 1
			if (won) {
				if (GameSession.isPlayer1()) {
					gameStatus = 1;
				}
			} else if (!GameSession.isPlayer1()) {
				gameStatus = 1;
			}
			
			GameController gamePresenter = new GameController();
			// The listener must be attached before sendGameEnd so the reply reaches onGameEnded.
			gamePresenter.onGameEndListener = this;
			
			gamePresenter.sendGameEnd(gameStatus);
			
		} catch (Exception ex) {
			Toast.makeText(this, "Error registering game stats.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The surrender dialog's OK: surrenders, which forfeits the match on the server.
	 */
	final void surrender() {
		gameEnded = true;
		gameView.forfeit();
	}

	/**
	 * The surrender dialog's Cancel: marks the dialog handled, so its dismiss surrenders nothing.
	 */
	final void leftGame() {
		gameEnded = true;
	}

	/**
	 * Resumes the paused view without ending the match.
	 */
	final void closeGame() {
		gameView.resumeGame();
	}

	public final void onLost() {
		registerStats(false);
	}

	public final void onWon() {
		registerStats(true);
	}

	@Override
	public final void onGameEnded() {
		try {
			// Set before startActivity and finish, so the onPause that follows them does not open
			// the menu.
			this.leaving = true;

			Intent endScoreScreen = new Intent(this, MPEndGameActivity.class);
			if (this.won) {
				endScoreScreen.putExtra("mpendgmw", "yes");
			}
			startActivity(endScoreScreen);

			this.finish();
		} catch (Exception ex) {
			Toast.makeText(this, "Error registering game stats.",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed() {
		// Back never leaves the match directly and opens the pause menu instead.
		openOptionsMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// The display is measured before setContentView inflates the layout, which constructs
			// the game view.
			ScreenMetrics.measureDisplay(this);

			setContentView(LayoutIds.mpGame);
			gameView = (MPGameView) findViewById(ResIds.mpGameView);
		} catch (Exception e) {
			showError(e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuIds.mpGameMenu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gameView.releaseEngine();
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The flag is reset on every opening, and the game is paused while the menu is showing.
		this.menuChosen = false;
		gameView.pauseGame();
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;

		if (item.getItemId() == ResIds.menuResume) {
			// resume game
			this.menuChosen = true;
			gameView.resumeGame();
		} else if (item.getItemId() == ResIds.menuSurrender) {
			// surrender
			this.menuChosen = true;
			// gameEnded is cleared before the dialog is shown so its callbacks start from false.
			gameEnded = false;
			MessageDialog confirmationDialog = new MessageDialog(this,
					"Do you want to surrender?", false);

			confirmationDialog.setOnDismissListener(new GameDismissListener(
					this));
			confirmationDialog.setOnCancelListener(new GameCancelListener(this));
			confirmationDialog.show();
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		// Only a menu closed without choosing Resume or Surrender resumes the game here. After
		// Surrender the game stays paused while the dialog is up.
		if (menuChosen == false) {
			gameView.resumeGame();
		}
		super.onOptionsMenuClosed(menu);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Opening the menu also pauses the game, so a match left in the background is paused
			// on return. Any exception from opening the menu is ignored.
			if (this.leaving == false) {
				openOptionsMenu();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
