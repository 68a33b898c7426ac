/*
 * Shows the end-of-match results screen for a multiplayer game. onCreate styles the labels and
 * sets the win or loss title from the launching intent. It then shows only the loading section and
 * asks a GameController for the match statistics. The controller answers through onGameStats,
 * which fills in both players' names, titles, scores, progress and platform icons, or shows the
 * error section instead. On a successful result it also grants level achievements and adds any new
 * cards to the decks. Destroying the screen clears the multiplayer session, and resuming it plays
 * background track 2.
 */
package com.lanleria.mcardbase.multi;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanleria.mcardbase.DrawableIds;
import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.common.AchievementManager;
import com.lanleria.mcardbase.common.BaseActivity;
import com.lanleria.mcardbase.common.DeckStorage;
import com.lanleria.mcardbase.common.MusicManager;
import com.lanleria.mcardbase.multi.match.GameController;
import com.lanleria.mcardbase.multi.match.GameStatsListener;
import com.lanleria.mcardbase.multi.model.GameStatsResult;
import com.lanleria.mcardbase.multi.session.GameSession;

import java.util.ArrayList;

public class MPEndGameActivity extends BaseActivity implements GameStatsListener {

	private boolean won;
	private GameController presenter;

	/**
	 * Each call in this file turns on exactly one of the three sections. GONE, rather than
	 * INVISIBLE, also removes the hidden sections from the layout so they take no space.
	 */
	private void setSectionsVisible(boolean statsVisible, boolean errorVisible,
			boolean loadingVisible) {
		View statsSection = findViewById(ResIds.endGameStatsSection);
		View errorsection = findViewById(ResIds.endGameErrorSection);
		View loadingSection = findViewById(ResIds.endGameLoadingSection);

		statsSection.setVisibility(statsVisible ? View.VISIBLE : View.GONE);
		errorsection.setVisibility(errorVisible ? View.VISIBLE : View.GONE);
		loadingSection.setVisibility(loadingVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void onGameStats(GameStatsResult data) {
		try {
			// A cancelled result changes nothing, so the loading section stays on screen.
			if (!data.cancelled) {
				// Either flag alone is enough to show the error. A null or empty message falls
				// back to the generic text.
				if (data.failed || !data.success) {
					if (data.errorMessage != null
							&& data.errorMessage.length() > 0) {
						setText2(ResIds.endGameErrorText, data.errorMessage);
					} else {
						setText2(ResIds.endGameErrorText,
								"A generic error has occurred.");
					}
					setSectionsVisible(false, true, false);
				} else {
					// load values
					setText2(ResIds.playerNameText, data.playerName);
					setText2(ResIds.playerTitleText, data.playerTitle);

					setText2(ResIds.playerScoreText, data.playerScore);
					// Progress is shown as "done/max", so "3" and "10" display as "3/10".
					setText2(ResIds.playerProgressText, data.playerProgress + "/" + data.playerProgressMax);

					setText2(ResIds.opponentNameText, data.opponentName);
					setText2(ResIds.opponentTitleText, data.opponentTitle);

					setText2(ResIds.opponentScoreText, data.opponentScore);
					setText2(ResIds.opponentProgressText, data.opponentProgress + "/" + data.opponentProgressMax);

					// platform icons
					ImageView playImage = (ImageView) findViewById(ResIds.playerPlatformImage);
					// The prefix match ignores case because the value is upper-cased first, so
					// "and.x" gives the Android icon and "wp8" the Windows Phone icon. Null or any
					// other value gives the generic icon.
					if (data.playerPlatform != null
							&& data.playerPlatform.toUpperCase().startsWith("AND.")) {
						playImage.setImageResource(DrawableIds.platformAndroid);
					} else if (data.playerPlatform != null
							&& data.playerPlatform.toUpperCase().startsWith("WP")) {
						playImage.setImageResource(DrawableIds.platformWindowsPhone);
					} else {
						playImage.setImageResource(DrawableIds.platformOther);
					}

					playImage = (ImageView) findViewById(ResIds.opponentPlatformImage);
					if (data.opponentPlatform != null && data.opponentPlatform.toUpperCase().startsWith("AND.")) {
						playImage.setImageResource(DrawableIds.platformAndroid);
					} else if (data.opponentPlatform != null
							&& data.opponentPlatform.toUpperCase().startsWith("WP")) {
						playImage.setImageResource(DrawableIds.platformWindowsPhone);
					} else {
						playImage.setImageResource(DrawableIds.platformOther);
					}

					// show page
					setSectionsVisible(true, false, false);

					// check if any achievements earned
					try {
						// The default text is written first and only replaced when cards are
						// actually granted.
						setText2(ResIds.achievementsText, "No achievements unlocked.");

						String strLevelCompleted = data.playerProgress;
						int levelsCompleted = 0;

						try {
							// A null or non-numeric progress string makes parseInt throw, which is
							// swallowed here. levelsCompleted then stays 0 and no achievement is
							// checked.
							levelsCompleted = Integer
									.parseInt(strLevelCompleted);
						} catch (Exception ex) {
						}

						// Only a positive count is passed on. For example, "4" grants level
						// achievements for 4 levels and "0" grants none.
						if (levelsCompleted > 0) {
							ArrayList cardList = AchievementManager
									.grantLevelAchievements(levelsCompleted);
							if (cardList != null && cardList.size() > 0) {
								setText2(ResIds.achievementsText,
										"Achievement unlocked! "
												+ cardList.size()
												+ " new card added!");

								// The unlocked cards are stored in the decks after the message is
								// set. A failure here is caught by the inner handler, so the
								// statistics already on screen stay visible.
								DeckStorage.addCardsToDecks(this, cardList);
							}
						}
					} catch (Exception ex) {
						com.b.a.f.a(
								"EndGameAchievements", ex);
					}
				}
			}
		} catch (Exception ex) {
			com.b.a.f.a("EndGame",
					ex);
			// The exception message is appended straight after the text with no separator.
			Toast.makeText(this,
					"An error has occurred."
							+ ex.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	protected final void finishScreen() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(LayoutIds.mpEndGame);

			// The listener is attached before fetchGameStats runs, so the result reaches onGameStats.
			this.presenter = new GameController();
			this.presenter.onGameStatsListener = this;

			// Only the presence of the key matters, not its value. A missing key or no extras at
			// all leaves won false, so the title reads "Game Lost!".
			if (this.getIntent().getExtras() != null
					&& this.getIntent().getExtras()
							.containsKey("mpendgmw")) {
				this.won = true;
			}

			Typeface font = Typeface.createFromAsset(this.getAssets(),
					"el.ttf");
			setTypefaceById(font, ResIds.achievementsText);
			setTypefaceById(font, ResIds.playerTitleLabel);
			setTypefaceById(font, ResIds.playerTitleText);
			setTypefaceById(font, ResIds.opponentTitleLabel);
			setTypefaceById(font, ResIds.opponentTitleText);
			setTypefaceById(font, ResIds.playerScoreLabel);
			setTypefaceById(font, ResIds.playerScoreText);
			setTypefaceById(font, ResIds.opponentScoreLabel);
			setTypefaceById(font, ResIds.opponentScoreText);
			setTypefaceById(font, ResIds.playerNameLabel);
			setTypefaceById(font, ResIds.playerNameText);
			setTypefaceById(font, ResIds.opponentNameLabel);
			setTypefaceById(font, ResIds.opponentNameText);
			setTypefaceById(font, ResIds.playerProgressLabel);
			setTypefaceById(font, ResIds.playerProgressText);
			setTypefaceById(font, ResIds.opponentProgressLabel);
			setTypefaceById(font, ResIds.opponentProgressText);
			setTypefaceById(font, ResIds.gameResultText);
			setTypefaceById(font, ResIds.endGameBackButton);

			// back button
			Button backButton = (Button) findViewById(ResIds.endGameBackButton);
			// The listener is given this activity so it can act on the screen when the back button
			// is pressed.
			backButton.setOnClickListener(new EndGameClickListener(this));

			// win or lose title
			setText2(ResIds.gameResultText, this.won ? "Game Won!" : "Game Lost!");

			// show loading
			this.setSectionsVisible(false, false, true);

			// load game stats
			this.presenter.fetchGameStats();
		} catch (Exception ex) {
			showError(ex);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared session is discarded once this screen goes away, which ends the multiplayer
		// flow.
		GameSession.clearSession();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// start bg music
		MusicManager.play(this, 2);
    }
}
