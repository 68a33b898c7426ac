/*
 * Drives the main menu under Robolectric to check the high-scores button and the award rules of
 * AchievementManager. Each test builds a MainActivity through menu(), and idle() drains the main
 * looper so that posted work has finished before the assertions run, such as the terms dialog or
 * the saving and loading of awards. The award tests call grantProgressAchievements and
 * grantLevelAchievements directly and compare the card ids they return. Those lists then feed
 * DeckStorage.addCardsToDecks. GlobalState.online is static state shared by all tests, so tearDown
 * resets it.
 */
package com.lanleria.mcardbase.achievements;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.common.AchievementManager;
import com.lanleria.mcardbase.common.DeckStorage;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.game2.CardRules;
import com.lanleria.mcardbase.main.MainActivity;
import com.lanleria.mcardbase.save.DeckCard;
import com.lanleria.mcardbase.save.DeckData;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** High scores from the menu, achievements loaded on the menu, cards granted by awards. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {
	@After
	public void tearDown() {
		// Static flag: a test that sets it to true would otherwise leave every later test on the
		// online path.
		GlobalState.online = false;
	}

	private static MainActivity menu() {
		// setup() takes the activity through create, start and resume, so the menu's start-up
		// work, including the achievement loading that
		// achievementsLoadOnMenuAndCardsBecomeAvailable relies on, is queued before this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void idle() {
		// Runs every task already queued on the paused main looper without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void highScoresOfflineOpenLocalLeaderboard() {
		MainActivity menu = menu();
		menu.findViewById(ResIds.highScoresButton).performClick();
		// getNextStartedActivity removes the intents in start order, so a second call returns the
		// next one or null.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(LeaderboardsScreenActivity.class.getName(), intent.getComponent().getClassName());
		// Offline, the screen gets leaderboard extra 3; the default 0 makes a missing extra fail.
		assertEquals(3, intent.getIntExtra("leaderboard", 0));
	}

	@Test
	public void highScoresOnlineAskTermsFirstAndOpenOnce() {
		GlobalState.online = true;
		MainActivity menu = menu();
		menu.findViewById(ResIds.highScoresButton).performClick();
		idle();
		// Online, the first click only shows the terms dialog, and nothing is started until it is
		// accepted.
		assertNull(shadowOf(menu).getNextStartedActivity());
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(terms.isShowing());

		terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(LeaderboardsScreenActivity.class.getName(), intent.getComponent().getClassName());
		// Once the terms are accepted, the screen opens without the leaderboard extra, unlike the
		// offline path.
		assertFalse(intent.hasExtra("leaderboard"));
		assertNull(shadowOf(menu).getNextStartedActivity());

		// Terms accepted once: the next click opens the screen at once, without asking.
		menu.findViewById(ResIds.highScoresButton).performClick();
		idle();
		assertNotNull(shadowOf(menu).getNextStartedActivity());
		assertNull(shadowOf(menu).getNextStartedActivity());
		// The latest dialog is still the first one, so the second click created no new terms
		// dialog.
		assertSame(terms, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void achievementsLoadOnMenuAndCardsBecomeAvailable() {
		menu();
		assertFalse(CardRules.availableCardIds().contains(11));
		// Level 2 with 0 cards crosses only the first progress bound, whose card is 11.
		assertEquals(Arrays.asList(11), AchievementManager.grantProgressAchievements(2, 0));
		idle();

		// Clearing the loaded lists makes the next menu() reload them, so the assertion reads what
		// was stored rather than the copy already in memory.
		AchievementManager.unlockedIds = null;
		AchievementManager.unlockedIndexes = null;
		menu();
		assertEquals(Arrays.asList("com.lanleria.scall.001"), AchievementManager.unlockedIds);
		assertTrue(CardRules.availableCardIds().contains(11));
	}

	@Test
	public void grantingReturnsEachCardOnceRecordsAwardAndAppendsToDecks() throws Exception {
		MainActivity menu = menu();
		// A saved deck of five cards, ids 1 to 5 with count 1 each, gives addCardsToDecks a deck
		// to append to.
		DeckData deck = new DeckData();
		deck.setName("decknew_1.xml");
		for (int id = 1; id <= 5; id++) {
			DeckCard card = new DeckCard();
			card.setCardId(id);
			card.setCount(1);
			deck.getCards().add(card);
		}
		deck.setLevel(5);
		DeckStorage.saveDeck(menu, deck);

		// Level 4 with 101 cards crosses three bounds at once: level 2 (card 11), level 4 (card
		// 38) and more than 100 cards (card 14), matching the rows in progressAwardThresholds.
		ArrayList cards = AchievementManager.grantProgressAchievements(4, 101);
		assertEquals(Arrays.asList(11, 38, 14), cards);
		assertEquals(Arrays.asList(26), AchievementManager.grantLevelAchievements(1));
		// A repeated call with the same input returns an empty list, because an award already
		// recorded is not granted again.
		assertTrue(AchievementManager.grantProgressAchievements(4, 101).isEmpty());
		assertTrue(AchievementManager.grantLevelAchievements(1).isEmpty());
		// Only the three progress cards are passed here; card 26 from the level award is not, so
		// the deck ends with 5 + 3 = 8 cards.
		DeckStorage.addCardsToDecks(menu, cards);

		List<DeckCard> saved = DeckStorage.loadDeck(menu, "decknew_1.xml").getCards();
		assertEquals(8, saved.size());
		// The new cards follow the five old ones, in the order they were granted.
		assertEquals(Arrays.asList(11, 38, 14), Arrays.asList(saved.get(5).getCardId(), saved.get(6).getCardId(), saved.get(7).getCardId()));
		idle();
		// A reload from storage shows four recorded awards: the three progress awards plus the
		// level award.
		AchievementManager.loadAchievements();
		idle();
		assertEquals(Arrays.asList("com.lanleria.scall.001", "com.lanleria.scall.002", "com.lanleria.scall.008",
				"com.lanleria.scall.012"), AchievementManager.unlockedIds);
	}

	@Test
	public void progressAwardThresholds() {
		AchievementManager.loadAchievements();
		idle();
		// {level, card count, card newly granted or 0}: each bound gives its card, just below gives none.
		int[][] steps = { {1, 100, 0}, {2, 100, 11}, {3, 100, 0}, {4, 100, 38}, {7, 100, 0}, {8, 100, 45},
				{9, 100, 0}, {10, 100, 53}, {14, 100, 0}, {15, 100, 13}, {17, 100, 0}, {18, 100, 34},
				{19, 100, 0}, {20, 100, 30}, {20, 101, 14}, {20, 500, 0}, {20, 501, 12}, {20, 1000, 0},
				{20, 1001, 29}, {20, 1500, 0}, {20, 1501, 15}, {99, 9999, 0} };
		// The rows run in order against the same award state, so a row yields only a card not
		// already granted; for example {3, 100, 0} gives nothing because card 11 went at level 2
		// and card 38 needs level 4.
		for (int[] step : steps) {
			List expected = step[2] == 0 ? Arrays.asList() : Arrays.asList(step[2]);
			assertEquals("level " + step[0] + ", cards " + step[1], expected,
					AchievementManager.grantProgressAchievements(step[0], step[1]));
		}
	}

	@Test
	public void levelAwardThresholds() {
		AchievementManager.loadAchievements();
		idle();
		// Bounds at levels 1, 5 and 10 give cards 26, 27 and 28; the level just below each bound
		// gives nothing.
		assertTrue(AchievementManager.grantLevelAchievements(0).isEmpty());
		assertEquals(Arrays.asList(26), AchievementManager.grantLevelAchievements(1));
		assertTrue(AchievementManager.grantLevelAchievements(4).isEmpty());
		assertEquals(Arrays.asList(27), AchievementManager.grantLevelAchievements(5));
		assertTrue(AchievementManager.grantLevelAchievements(9).isEmpty());
		assertEquals(Arrays.asList(28), AchievementManager.grantLevelAchievements(10));
	}
}
