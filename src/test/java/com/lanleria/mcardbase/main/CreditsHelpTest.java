/*
 * Drives the main menu's secondary screens under Robolectric. Each test builds MainActivity,
 * clicks a button, pops the intent the shadow recorded and builds the target activity from that
 * intent. Credits, help, the first-run tutorial and the single-player screen are checked through
 * their views, the intents they start, their dialogs and the preferences they read or clear. Saved
 * progress is planted directly in mcgameprefers before the menu opens, and whether it exists
 * decides where New Game leads.
 */
package com.lanleria.mcardbase.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleria.mcardbase.DrawableIds;
import com.lanleria.mcardbase.R;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.common.DeckStorage;
import com.lanleria.mcardbase.game.CharSelectionActivity;
import com.lanleria.mcardbase.game.GameActivity;
import com.lanleria.mcardbase.save.DeckData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The land qualifier makes every activity in these tests inflate landscape resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class CreditsHelpTest {
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Clicks a main menu button and starts the activity it opens. */
	private static <T extends Activity> T fromMenu(int button, Class<T> type) {
		// A fresh menu is built on each call, so tests that open a screen twice do not share one
		// started-intent queue.
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(button).performClick();
		return follow(menu, type);
	}

	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		// The intent is popped and checked before the target is built, so the new activity
		// receives exactly the extras the source put in.
		Intent intent = next(from, type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent next(Activity from, Class<?> type) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// intent can be consumed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String view(Activity from, int button) {
		// Clicks a button expected to open a link and returns the URI of the ACTION_VIEW intent it
		// started.
		from.findViewById(button).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int image(Activity a, int id) {
		// Drawables are compared by the resource id the shadow recorded when loading them, not by
		// their pixels.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void creditsShowTheTermsOfServiceDialog() {
		CreditsActivity credits = fromMenu(ResIds.creditsButton, CreditsActivity.class);
		credits.findViewById(R.id.buttonTos).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Terms of Service", shadowOf(dialog).getTitle().toString());
		// The dialog joins the terms paragraphs with blank lines. Only the first paragraph, at the
		// start, and the last, at the end, are checked.
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith(credits.getString(R.string.termsParagraph1) + "\n\n"));
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith(credits.getString(R.string.termsParagraph6)));
	}

	@Test
	public void creditsOpenTheWebsiteTwitterAndFacebookPages() {
		CreditsActivity credits = fromMenu(ResIds.creditsButton, CreditsActivity.class);
		// Each click queues one ACTION_VIEW intent, and view pops it before the next click, so the
		// URIs cannot mix.
		assertEquals("http://www.studio.example", view(credits, ResIds.buttonLink));
		assertEquals("https://twitter.com/ExampleStudio", view(credits, R.id.buttonTwitter));
		assertTrue(view(credits, R.id.buttonFacebook).startsWith("http://www.facebook.com/pages/"));
	}

	@Test
	public void creditsEmailWritesToTheStudioAndRestartStartsTheAppAgain() {
		CreditsActivity credits = fromMenu(ResIds.creditsButton, CreditsActivity.class);
		credits.findViewById(ResIds.buttonEmail).performClick();
		Intent mail = shadowOf(credits).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		credits.findViewById(ResIds.buttonRestart).performClick();
		// Restart opens the splash screen with FLAG_ACTIVITY_CLEAR_TASK, which drops the existing
		// task, and then finishes credits.
		Intent restart = next(credits, SplashActivity.class);
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(credits.isFinishing());
	}

	@Test
	public void creditsCloseAndBackReturnToTheMenuKeepingTheMusic() {
		CreditsActivity credits = fromMenu(ResIds.creditsButton, CreditsActivity.class);
		credits.findViewById(ResIds.buttonClose).performClick();
		assertTrue(credits.isFinishing());
		// Both exit paths must set keepMusic before finishing, so close and back are each tried on
		// a fresh credits screen.
		assertTrue(credits.keepMusic);
		credits = fromMenu(ResIds.creditsButton, CreditsActivity.class);
		credits.onBackPressed();
		assertTrue(credits.isFinishing());
		assertTrue(credits.keepMusic);
	}

	@Test
	public void helpShowsFourPagesThenReturnsToTheMenu() {
		HelpActivity help = fromMenu(ResIds.helpButton, HelpActivity.class);
		int[] pages = {DrawableIds.page1, DrawableIds.page2, DrawableIds.page3, DrawableIds.page4};
		// Each Next click shows the following page, so click n shows page n.
		for (int page : pages) {
			help.findViewById(ResIds.helpNextButton).performClick();
			assertEquals(page, image(help, ResIds.helpPageImage));
		}
		assertFalse(help.isFinishing());
		// The fifth click finishes the screen without starting anything, which returns to the
		// menu.
		help.findViewById(ResIds.helpNextButton).performClick();
		assertTrue(help.isFinishing());
		assertNull(shadowOf(help).getNextStartedActivity());
		help = fromMenu(ResIds.helpButton, HelpActivity.class);
		help.onBackPressed();
		assertTrue(help.isFinishing());
	}

	@Test
	public void tutorialOnFirstNewGameBlocksBackAndGoesOnToCharacterSelection() {
		// With no saved progress, New Game opens the help screen as a tutorial instead of the
		// single-player screen.
		HelpActivity tutorial = fromMenu(ResIds.newGameButton, HelpActivity.class);
		tutorial.onBackPressed();
		// In tutorial mode back is ignored and the screen stays open.
		assertFalse(tutorial.isFinishing());
		// Four clicks go through the pages. The fifth, unlike in plain help, starts character
		// selection before finishing.
		for (int i = 0; i < 5; i++) tutorial.findViewById(ResIds.helpNextButton).performClick();
		next(tutorial, CharSelectionActivity.class);
		assertTrue(tutorial.isFinishing());
	}

	private static void savedGame() throws Exception {
		// With these saved-game keys present, New Game opens the single-player screen rather than
		// the tutorial.
		app().getSharedPreferences("mcgameprefers", Context.MODE_PRIVATE).edit()
				.putInt("pchar", 1).putInt("plevel", 4).putInt("cpulevel", 5).putInt("gscore", 1234).commit();
	}

	@Test
	public void newGameWithASavedGameShowsItsProgressAndDeck() throws Exception {
		savedGame();
		DeckData deck = new DeckData();
		deck.setName("decknew_1.xml");
		deck.setComment("My deck");
		// The deck is saved, and udeckfile names it, before the menu opens, because the
		// single-player screen reads both on creation.
		DeckStorage.saveDeck(app(), deck);
		app().getSharedPreferences("mcsettingsprefs", Context.MODE_PRIVATE).edit().putString("udeckfile", "decknew_1.xml").commit();
		SingleSelectionActivity single = fromMenu(ResIds.newGameButton, SingleSelectionActivity.class);
		assertEquals("Alyssa", text(single, ResIds.characterText));
		assertEquals("Level: 4", text(single, ResIds.levelText));
		// The stored CPU level is 5 but the label reads 6, so the screen shows the stored value
		// plus one.
		assertEquals("CPU Level: 6", text(single, ResIds.cpuLevelText));
		assertEquals("Score: 1234", text(single, ResIds.scoreText));
		assertEquals("My deck", text(single, ResIds.deckNameText));
		// The portrait is the drawable named player_1_sel, matching the stored pchar of 1.
		assertEquals(app().getResources().getIdentifier("player_1_sel", "drawable", app().getPackageName()),
				image(single, ResIds.characterImage));
	}

	@Test
	public void continueOpensTheGameAndFinishes() throws Exception {
		savedGame();
		SingleSelectionActivity single = fromMenu(ResIds.newGameButton, SingleSelectionActivity.class);
		// With no udeckfile set, the deck label falls back to Default Set.
		assertEquals("Default Set", text(single, ResIds.deckNameText));
		single.findViewById(ResIds.continueButton).performClick();
		next(single, GameActivity.class);
		assertTrue(single.isFinishing());
	}

	@Test
	public void newGameAsksThenResetsProgressAndOpensCharacterSelection() throws Exception {
		savedGame();
		SingleSelectionActivity single = fromMenu(ResIds.newGameButton, SingleSelectionActivity.class);
		single.findViewById(ResIds.startNewGameButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(ResIds.cancelButton).performClick();
		// Idling runs the dialog's click handling, which was posted to the looper, before anything
		// is asserted.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(single.isFinishing());
		// Cancel leaves the saved progress untouched, so cpulevel is still 5.
		assertEquals(5, app().getSharedPreferences("mcgameprefers", Context.MODE_PRIVATE).getInt("cpulevel", 0));
		single.findViewById(ResIds.startNewGameButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(ResIds.okButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		next(single, CharSelectionActivity.class);
		assertTrue(single.isFinishing());
		// OK opens character selection, finishes the screen and removes the saved progress,
		// checked here through the cpulevel key.
		assertFalse(app().getSharedPreferences("mcgameprefers", Context.MODE_PRIVATE).contains("cpulevel"));
	}
}
