/*
 * Checks the level-end and game-end screens, starting each from the intent that GameActivity
 * builds in showEndLevel or showGameEnd. Progress lives in the mcgameprefers preferences, which
 * progress() seeds and assertProgress reads back. EndLevelActivity scores the won level and saves
 * the new level, CPU level and total there. It also grants award cards through AchievementManager
 * and appends them to every saved deck. setUp makes AsyncTask work run in place so that counting
 * ends during setup, and it loads achievements first; tearDown undoes the static changes. The
 * GameEndActivity tests follow retry, exit, score submission and the leaderboard.
 */
package com.lanleria.mcardbase.game;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.battle.StatCard;
import com.lanleria.mcardbase.common.AchievementManager;
import com.lanleria.mcardbase.common.DeckStorage;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.save.DeckCard;
import com.lanleria.mcardbase.save.DeckData;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.PostScoreOverlayActivity;
import com.scoreloop.client.android.ui.ShowResultOverlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Level end and game end (issue 7), reached through the game screen's own intents. */
@RunWith(RobolectricTestRunner.class)
public class EndScreensTest {
	@Before
	public void setUp() {
		GlobalState.settings = null;
		// The counting task runs in place (its steps still sleep: about two seconds per count).
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// As the menu does at start: the achievements must be loaded before a level can grant cards.
		AchievementManager.loadAchievements();
		idle();
	}

	@After
	public void tearDown() {
		GlobalState.settings = null;
		// Restores the default executor so later tests do not inherit the in-place one.
		ShadowPausedAsyncTask.reset();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("mcgameprefers", Activity.MODE_PRIVATE);
	}

	private static void progress(int level, int cpuLevel, int score) {
		// commit writes the preferences at once, so the activity built next reads them.
		prefs().edit().putInt("pchar", 1).putInt("plevel", level).putInt("cpulevel", cpuLevel)
				.putInt("gscore", score).commit();
	}

	private static void assertProgress(int level, int cpuLevel, int score) {
		assertEquals(level, prefs().getInt("plevel", -1));
		assertEquals(cpuLevel, prefs().getInt("cpulevel", -1));
		assertEquals(score, prefs().getInt("gscore", -1));
		assertEquals(1, prefs().getInt("pchar", -1));
	}

	private static StatCard card(final int lv, final int atk, final int def, final int damage) {
		// An anonymous subclass whose initializer sets the card's fields directly, with no game
		// played.
		return new StatCard(true) {{
			level = lv;
			attack = atk;
			defense = def;
			totalDamage = damage;
		}};
	}

	/** The intent GameActivity builds on a won level: the player's life/magic, the CPU's damage taken as damage done. */
	private static Intent wonLevel(int playerLevel, int cpuLevel, int life, int magic, int done, int taken) {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).get();
		// The game activity is only built, never set up; showEndLevel makes the intent and
		// finishes it.
		game.showEndLevel(card(playerLevel, life, magic, taken), card(cpuLevel, 0, 0, done));
		assertTrue(game.isFinishing());
		return shadowOf(game).getNextStartedActivity();
	}

	private static Intent lostLevel() {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).get();
		game.showGameEnd();
		return shadowOf(game).getNextStartedActivity();
	}

	private static EndLevelActivity endLevel(Intent intent) {
		assertEquals(EndLevelActivity.class.getName(), intent.getComponent().getClassName());
		EndLevelActivity end = Robolectric.buildActivity(EndLevelActivity.class, intent).setup().get();
		// Idle runs the view updates posted by the in-place counting, so the texts hold their
		// final values.
		idle();
		return end;
	}

	private static GameEndActivity gameEnd(Intent intent) {
		assertEquals(GameEndActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(GameEndActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String started(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void wonLevelShowsScoreSavesProgressAndContinuesToNextLevel() {
		progress(1, 2, 100);
		// 5 + 5 + 20 - 12 = 18 points; with bonus (3 - 1) * 5 = 10 that is 28: one level up.
		EndLevelActivity end = endLevel(wonLevel(1, 3, 5, 5, 20, 12));
		assertEquals("18", text(end, ResIds.scoreText));
		// The total is the stored 100 plus the 18 points shown.
		assertEquals("118", text(end, ResIds.totalText));
		assertEquals("20/12", text(end, ResIds.damageText));
		assertEquals("Good! You are now level 2!", text(end, ResIds.levelMessage));
		// Saved: level 2, the played CPU level 3, and total 118.
		assertProgress(2, 3, 118);
		assertTrue(shown(end, ResIds.continueButton));

		end.onBackPressed();
		// Back is ignored on this screen.
		assertFalse(end.isFinishing());
		end.findViewById(ResIds.continueButton).performClick();
		assertEquals(GameActivity.class.getName(), started(end));
		assertTrue(end.isFinishing());
		// The next game reads the saved CPU level and plays the one after it.
		assertEquals(3, GlobalState.settings.progress.cpuLevel);
	}

	@Test
	public void countersCountUpFromStoredTotal() throws Exception {
		progress(1, 0, 50);
		Intent intent = wonLevel(1, 1, 10, 0, 0, 0);
		// Undoing the override lets this screen count on a real background thread.
		ShadowPausedAsyncTask.reset();
		// Real background counting: the texts climb while the results stay hidden.
		EndLevelActivity end = Robolectric.buildActivity(EndLevelActivity.class, intent).setup().get();
		assertFalse(shown(end, ResIds.continueButton));
		assertTrue(shown(end, ResIds.noCardsView));
		// Ten seconds of real time for the counting to finish.
		long until = System.currentTimeMillis() + 10000;
		ArrayList<String> seen = new ArrayList<String>();
		while (!shown(end, ResIds.continueButton) && System.currentTimeMillis() < until) {
			Thread.sleep(20);
			idle();
			String total = text(end, ResIds.totalText);
			if (!seen.contains(total)) seen.add(total);
		}
		assertTrue(shown(end, ResIds.continueButton));
		assertEquals("10", text(end, ResIds.scoreText));
		assertEquals("60", text(end, ResIds.totalText));
		// Seen climbing one by one: several values between the stored 50 and the final 60.
		assertTrue(seen.toString(), seen.contains("52") && seen.contains("57"));
	}

	@Test
	public void levelThatEarnsCardsShowsThemAndAddsThemToEveryDeck() throws Exception {
		for (String name : new String[] { "decknew1", "decknew2" }) {
			DeckData deck = new DeckData();
			deck.setName(name);
			DeckStorage.saveDeck(RuntimeEnvironment.getApplication(), deck);
		}
		progress(4, 4, 90);
		// 30 points, bonus 5: level 5, total 120; both reach the first award (card 11 at level 2+)
		// and the next (card 38 at level 4+) and the score one (above 100 total).
		EndLevelActivity end = endLevel(wonLevel(4, 5, 15, 5, 20, 10));
		// The card ids granted by this level, in grant order.
		ArrayList<Integer> expected = AchievementManager.unlockedIndexes;
		assertEquals(3, expected.size());
		assertEquals(expected.size() + " cards added!", text(end, ResIds.resultText));
		assertTrue(shown(end, ResIds.cardImage));
		assertFalse(shown(end, ResIds.noCardsView));
		// The image is the zoom drawable of the first granted card.
		assertEquals(end.getResources().getIdentifier("card" + expected.get(0) + "_zoom", "drawable",
				end.getPackageName()), shadowOf(((android.widget.ImageView) end.findViewById(ResIds.cardImage))
				.getDrawable()).getCreatedFromResId());

		ArrayList<DeckData> decks = DeckStorage.loadAllDecks(end);
		assertEquals(2, decks.size());
		for (DeckData deck : decks) {
			ArrayList<Integer> ids = new ArrayList<Integer>();
			for (DeckCard c : deck.getCards()) ids.add(c.getCardId());
			// Each deck started empty, so it now holds exactly the granted cards in grant order.
			assertEquals(expected, ids);
		}

		// The same awards are not granted twice: the next won level earns no card.
		end = endLevel(wonLevel(5, 6, 1, 1, 1, 1));
		assertEquals("No new cards", text(end, ResIds.resultText));
		assertFalse(shown(end, ResIds.cardImage));
		assertTrue(shown(end, ResIds.noCardsView));
	}

	@Test
	public void lostLevelShowsGameEndRetryPlaysAgainExitReturns() {
		progress(3, 6, 240);
		Intent intent = lostLevel();
		GameEndActivity end = gameEnd(intent);
		assertEquals("240", text(end, ResIds.textScore));
		assertTrue(shown(end, ResIds.buttonRetry));
		end.onBackPressed();
		// Back is ignored on the game-end screen as well.
		assertFalse(end.isFinishing());
		end.findViewById(ResIds.buttonRetry).performClick();
		assertEquals(GameActivity.class.getName(), started(end));
		assertTrue(end.isFinishing());
		// Nothing was saved, so the retried game plays CPU level 7 again.
		assertProgress(3, 6, 240);

		end = gameEnd(intent);
		// Exit finishes the screen and starts nothing.
		end.findViewById(ResIds.buttonExit).performClick();
		assertTrue(end.isFinishing());
		assertNull(started(end));
	}

	@Test
	public void completedGameSubmitsScoreAndOpensLeaderboard() {
		progress(25, 29, 900);
		EndLevelActivity level = endLevel(wonLevel(25, 30, 40, 30, 60, 30));
		// 40 + 30 + 60 - 30 = 100 points on top of the stored 900; the bonus is left out of the
		// points, as the 18 shown in the first test also shows.
		assertEquals("1000", text(level, ResIds.totalText));
		level.findViewById(ResIds.continueButton).performClick();
		Intent intent = shadowOf(level).getNextStartedActivity();
		// Winning at level 25 flags the game as complete.
		assertTrue(intent.getBooleanExtra("gamecomplete", false));

		GameEndActivity end = gameEnd(intent);
		ShadowActivity screen = shadowOf(end);
		assertEquals("1000", text(end, ResIds.textScore));
		assertFalse(shown(end, ResIds.buttonRetry));
		end.findViewById(ResIds.buttonHighscores).performClick();
		// Before any submission, the leaderboard opens with extra 3, as from the menu when
		// offline.
		assertEquals(3, screen.getNextStartedActivity().getIntExtra("leaderboard", 0));

		end.findViewById(ResIds.buttonSubmitScore).performClick();
		idle();
		ShadowActivity.IntentForResult result = screen.getNextStartedActivityForResult();
		assertEquals(ShowResultOverlayActivity.class.getName(), result.intent.getComponent().getClassName());
		// Each overlay is answered OK: the result overlay first, then the post-score overlay.
		screen.receiveResult(result.intent, Activity.RESULT_OK, null);
		result = screen.getNextStartedActivityForResult();
		assertEquals(PostScoreOverlayActivity.class.getName(), result.intent.getComponent().getClassName());
		screen.receiveResult(result.intent, Activity.RESULT_OK, null);
		// After a successful post, the submit button is hidden and the high-scores button stays.
		assertFalse(shown(end, ResIds.buttonSubmitScore));
		assertTrue(shown(end, ResIds.buttonHighscores));

		end.findViewById(ResIds.buttonHighscores).performClick();
		intent = screen.getNextStartedActivity();
		assertEquals(LeaderboardsScreenActivity.class.getName(), intent.getComponent().getClassName());
		assertFalse(intent.hasExtra("leaderboard"));
		Activity board = Robolectric.buildActivity(LeaderboardsScreenActivity.class, intent).setup().get();
		ArrayList<View> rows = new ArrayList<View>();
		// The leaderboard shows the submitted 1000 once, in first place.
		board.getWindow().getDecorView().findViewsWithText(rows, "1.  1000", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, rows.size());
	}

	@Test
	public void resultStatusFourSkipsPostOverlay() {
		progress(3, 6, 240);
		GameEndActivity end = gameEnd(lostLevel());
		end.findViewById(ResIds.buttonSubmitScore).performClick();
		// The service answers 4 (before the stand-in's own answer, which is never run here).
		end.b(4);
		ShadowActivity.IntentForResult result = shadowOf(end).getNextStartedActivityForResult();
		shadowOf(end).receiveResult(result.intent, Activity.RESULT_OK, null);
		// No post-score overlay (request 1): only the game screen's start of this screen is left.
		assertEquals(-1, shadowOf(end).getNextStartedActivityForResult().requestCode);
		// The submit button stays shown after this answer.
		assertTrue(shown(end, ResIds.buttonSubmitScore));
	}

	@Test
	public void scoreNeverBelowZero() {
		progress(2, 2, 70);
		EndLevelActivity end = endLevel(wonLevel(2, 3, 3, 2, 5, 40));
		// 3 + 2 + 5 - 40 = -30 is shown as 0, and the total stays 70.
		assertEquals("0", text(end, ResIds.scoreText));
		assertEquals("70", text(end, ResIds.totalText));
		assertEquals("Bad! You are still level 2!", text(end, ResIds.levelMessage));
		// The level stays 2, but the played CPU level 3 is still saved.
		assertProgress(2, 3, 70);
	}

	@Test
	public void matchedHighLevelWithSixtyPointsRisesTwoLevels() {
		progress(6, 6, 0);
		// 25 + 10 + 30 - 15 = 50 points, bonus 10 (CPU two levels up): 60.
		EndLevelActivity end = endLevel(wonLevel(6, 8, 25, 10, 30, 15));
		assertEquals("Awesome! You are now level 8!", text(end, ResIds.levelMessage));
		// Total 0 + 50: the bonus raises the level but is not added to the total.
		assertProgress(8, 8, 50);
	}

	@Test
	public void unmatchedPlayerRisesOneLevelOnlyWithBonusCappedAtMinusTen() {
		progress(10, 4, 0);
		// Player 10 against CPU 5: bonus -25 capped to -10; 70 - 10 = 60 but not matched: +1.
		endLevel(wonLevel(10, 5, 40, 30, 10, 10));
		// 40 + 30 + 10 - 10 = 70 is saved, and the level goes from 10 to 11.
		assertProgress(11, 5, 70);
	}

	@Test
	public void levelCappedAtTwentyFive() {
		progress(25, 20, 0);
		EndLevelActivity end = endLevel(wonLevel(25, 21, 40, 30, 0, 0));
		assertEquals("Top level reached: 25!", text(end, ResIds.levelMessage));
		// 70 points are saved, but the level stays at the cap of 25.
		assertProgress(25, 21, 70);
	}

	@Test
	public void replayedLevelChangesNothing() {
		progress(4, 6, 300);
		// CPU level 5 is below the stored 6, so the 60 points are shown but nothing is added or
		// saved.
		EndLevelActivity end = endLevel(wonLevel(4, 5, 30, 20, 10, 0));
		assertEquals("60", text(end, ResIds.scoreText));
		assertEquals("300", text(end, ResIds.totalText));
		assertEquals("Bad! You are still level 4!", text(end, ResIds.levelMessage));
		assertProgress(4, 6, 300);
		assertEquals("No new cards", text(end, ResIds.resultText));
	}

	@Test
	public void recreatedScreenDoesNotCountTwice() {
		progress(1, 0, 10);
		ActivityController<EndLevelActivity> controller = Robolectric.buildActivity(EndLevelActivity.class,
				wonLevel(1, 1, 10, 10, 10, 0)).setup();
		idle();
		// The screen is built again from the same intent.
		controller.recreate();
		idle();
		EndLevelActivity end = controller.get();
		assertEquals("30", text(end, ResIds.scoreText));
		// A total of 10 + 30 = 40 shows the points were added only once across both creations.
		assertEquals("40", text(end, ResIds.totalText));
		assertEquals("Good! You are now level 2!", text(end, ResIds.levelMessage));
		assertTrue(shown(end, ResIds.continueButton));
		assertProgress(2, 1, 40);
	}
}
