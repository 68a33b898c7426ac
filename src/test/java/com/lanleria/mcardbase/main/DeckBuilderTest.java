/*
 * Covers the deck builder end to end under Robolectric in landscape: the deck list opened from the
 * main menu's Customise button, and the card editor opened from its create or edit actions. Decks
 * are written to app storage through DeckStorage, with one DeckCard per id from
 * CardRules.availableCardIds. The default deck is the udeckfile entry in mcsettingsprefs, which is
 * mirrored in GlobalState.settings.userDeckFile. Tests plant files and prefs first and open the
 * list afterwards, since the list reads them when it starts. Each navigation step pops the started
 * intent, builds the next activity and idles the main looper so posted list and dialog work has
 * run.
 */
package com.lanleria.mcardbase.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.common.DeckStorage;
import com.lanleria.mcardbase.common.DescendingComparator;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.controls.HorizontalListView;
import com.lanleria.mcardbase.game2.CardRules;
import com.lanleria.mcardbase.save.DeckCard;
import com.lanleria.mcardbase.save.DeckData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class DeckBuilderTest {
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void idle() {
		// Runs everything already posted to the paused main looper, such as list layout passes and
		// dialog callbacks, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves a deck file as the builder does: one entry per card id with the given count. */
	private static DeckData saveDeck(String file, String comment, long time, int count) throws Exception {
		DeckData deck = new DeckData();
		deck.setName(file);
		deck.setComment(comment);
		// A negative time saves the deck with no date, which the loader sorts after all dated
		// decks.
		deck.setDate(time < 0 ? null : new Date(time));
		// Every available card gets the same requested count. The editor shows at most
		// CardRules.maxCopies of each, as the edit test's Math.min sum expects.
		for (int id : CardRules.availableCardIds()) {
			DeckCard card = new DeckCard();
			card.setCardId(id);
			card.setCount(count);
			deck.getCards().add(card);
		}
		DeckStorage.saveDeck(app(), deck);
		return deck;
	}

	/** Opens the deck list from the main menu's Customise button. */
	private static ActivityController<DeckBuilderListActivity> openList() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(ResIds.customiseButton).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(DeckBuilderListActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<DeckBuilderListActivity> list = Robolectric.buildActivity(DeckBuilderListActivity.class, intent).setup();
		// setup takes the list through create, start and resume. The idle afterwards lets it load
		// and lay out its rows, so getChildAt returns views.
		idle();
		return list;
	}

	/** Starts the activity that the given one started last. */
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T next = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return next;
	}

	private static ListView decks(Activity list) {
		return (ListView) list.findViewById(ResIds.decksList);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a row of the list as a finger would, left of its buttons. */
	private static void tapRow(ListView lv, int row) {
		View v = lv.getChildAt(row);
		// The touch lands 10 px inside the row's left edge and halfway down the row.
		float x = v.getLeft() + 10, y = v.getTop() + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up share one down time and are 50 ms apart, which counts as a tap.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The sleep lets the list's delayed tap handling fall due, and idle then runs it.
		SystemClock.sleep(600);
		idle();
	}

	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Touches at (5, 5) in the view's own coordinates, which the name field reacts to without
		// a click.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static void click(Activity a, int id, int times) {
		for (int i = 0; i < times; i++) a.findViewById(id).performClick();
	}

	private static DeckCard selected(DeckBuilderCardsActivity cards) {
		// Reads the editor's selectedCard field directly, which works because this test lives in
		// the editor's package.
		return cards.selectedCard;
	}

	private static int total(DeckBuilderCardsActivity cards) {
		// The total label holds a bare integer, so it is parsed for numeric comparison.
		return Integer.parseInt(text(cards, ResIds.deckTotalLabel));
	}

	@Test
	public void listShowsEmptyPanelThenDecksNewestFirstWithDefaultMarked() throws Exception {
		ActivityController<DeckBuilderListActivity> list = openList();
		// With no deck files, the empty panel shows and the list panel is gone.
		assertEquals(View.VISIBLE, list.get().findViewById(ResIds.decksEmptyPanel).getVisibility());
		assertEquals(View.GONE, list.get().findViewById(ResIds.decksListPanel).getVisibility());

		saveDeck("decknew_1.xml", "Old", 1000, 2);
		saveDeck("decknew_2.xml", "New", 2000, 2);
		app().getSharedPreferences("mcsettingsprefs", Context.MODE_PRIVATE).edit().putString("udeckfile", "decknew_1.xml").commit();
		// The list is reopened because it reads storage and the default pref only when it starts.
		list = openList();
		assertEquals(View.VISIBLE, list.get().findViewById(ResIds.decksListPanel).getVisibility());
		ListView lv = decks(list.get());
		assertEquals(2, lv.getChildCount());
		// Newest first: New (2000) sits above Old (1000).
		assertEquals("New", ((TextView) lv.getChildAt(0).findViewById(ResIds.DECK_COMMENT)).getText().toString());
		assertEquals("Old", ((TextView) lv.getChildAt(1).findViewById(ResIds.DECK_COMMENT)).getText().toString());
		assertEquals(View.INVISIBLE, lv.getChildAt(0).findViewById(ResIds.DECK_ICON).getVisibility());
		// Only the default row, Old, shows its icon and draws its comment in yellow.
		assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(ResIds.DECK_ICON).getVisibility());
		assertEquals(Color.YELLOW, ((TextView) lv.getChildAt(1).findViewById(ResIds.DECK_COMMENT)).getCurrentTextColor());
	}

	@Test
	public void loadAllDecksPutsNewestFirstAndUndatedLast() throws Exception {
		DeckData undated = saveDeck("decknew_a.xml", "Undated", -1, 1);
		DeckData old = saveDeck("decknew_b.xml", "Old", 1000, 1);
		// The comparator returns -1 for a dated deck against an undated one, which puts dated
		// decks first.
		assertEquals(-1, new DescendingComparator().compare(old, undated));
		saveDeck("decknew_c.xml", "New", 3000, 1);
		// other.xml lacks the decknew_ prefix and is left out of the loaded list, although its
		// date of 2000 would have placed it second.
		saveDeck("other.xml", "Not a deck", 2000, 1);
		ArrayList<String> order = new ArrayList<String>();
		for (Object o : DeckStorage.loadAllDecks(app())) order.add(((DeckData) o).getComment());
		assertEquals(Arrays.asList("New", "Old", "Undated"), order);
	}

	@Test
	public void tappingADeckMakesItTheDefaultAndTappingAgainClearsIt() throws Exception {
		saveDeck("decknew_1.xml", "Mine", 1000, 2);
		ListView lv = decks(openList().get());
		tapRow(lv, 0);
		// The first tap stores the row's file name as the default and shows its icon.
		assertEquals("decknew_1.xml", app().getSharedPreferences("mcsettingsprefs", Context.MODE_PRIVATE).getString("udeckfile", null));
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(ResIds.DECK_ICON).getVisibility());
		tapRow(lv, 0);
		// A second tap on the same row clears both the stored pref and the in-memory setting.
		assertNull(app().getSharedPreferences("mcsettingsprefs", Context.MODE_PRIVATE).getString("udeckfile", null));
		assertNull(GlobalState.settings.userDeckFile);
	}

	@Test
	public void createOpensEveryCardAtZeroAndPlusMinusChangeTheSelectedCard() {
		DeckBuilderListActivity list = openList().get();
		// Here the action button creates a new deck and opens the editor on it.
		list.findViewById(ResIds.actionButton).performClick();
		DeckBuilderCardsActivity cards = follow(list, DeckBuilderCardsActivity.class);
		HorizontalListView strip = (HorizontalListView) cards.findViewById(ResIds.cardsList);
		// The strip has one item per available card, all starting at zero.
		assertEquals(CardRules.availableCardIds().size(), strip.getAdapter().getCount());
		assertEquals(0, total(cards));
		// A total below 60 is drawn in red.
		assertEquals(Color.RED, ((TextView) cards.findViewById(ResIds.deckTotalLabel)).getCurrentTextColor());
		assertTrue(text(cards, ResIds.deckNameEdit).startsWith("Deck "));

		// Clicking strip item 1 selects the second available card id.
		strip.getChildAt(1).performClick();
		DeckCard card = selected(cards);
		assertEquals(CardRules.availableCardIds().get(1).intValue(), card.getCardId());
		// Two plus clicks give count 2, and the max label shows that card's CardRules.maxCopies.
		click(cards, ResIds.plusButton, 2);
		assertEquals("2", text(cards, ResIds.cardCountLabel));
		assertEquals(String.valueOf(CardRules.maxCopies(card.getCardId())), text(cards, ResIds.cardMaxLabel));
		click(cards, ResIds.minusButton, 1);
		// One minus click leaves count 1, and the deck total follows at 1.
		assertEquals(1, total(cards));
		idle();
		// Only after idling has the strip item redrawn its own count.
		assertEquals("1", ((TextView) strip.getChildAt(1).findViewById(ResIds.CARD_COUNT)).getText().toString());

		// A null adapter empties the strip
		strip.setAdapter(null);
		// Idling lets the strip relayout run before its children are counted.
		idle();
		assertEquals(0, strip.getChildCount());
	}

	@Test
	public void countsStayWithinZeroAndTheCardMaximum() {
		DeckBuilderListActivity list = openList().get();
		list.findViewById(ResIds.actionButton).performClick();
		DeckBuilderCardsActivity cards = follow(list, DeckBuilderCardsActivity.class);
		// The test treats the selected card's getCost value as its cap.
		int max = selected(cards).getCost();
		click(cards, ResIds.minusButton, 1);
		// Minus at zero stays at zero.
		assertEquals(0, selected(cards).getCount());
		click(cards, ResIds.plusButton, max + 1);
		// max + 1 plus clicks stop at max, so counts are clamped to 0..max.
		assertEquals(max, selected(cards).getCount());
	}

	@Test
	public void saveNeedsANameAndSixtyCardsThenWritesTheDefaultDeckShownInTheList() {
		ActivityController<DeckBuilderListActivity> list = openList();
		list.get().findViewById(ResIds.actionButton).performClick();
		// The list is paused while the editor runs and resumed after the save, so the reload on
		// resume can be checked.
		list.pause();
		DeckBuilderCardsActivity cards = follow(list.get(), DeckBuilderCardsActivity.class);
		click(cards, ResIds.autofillButton, 1);
		assertEquals(60, total(cards));
		TextView name = (TextView) cards.findViewById(ResIds.deckNameEdit);
		// The first touch clears the generated Deck name and leaves the field empty.
		touch(name);
		assertEquals("", name.getText().toString());
		click(cards, ResIds.saveButton, 1);
		// Saving with an empty name shows a toast, keeps the editor open and writes no file.
		assertEquals("Insert a name for your deck.", ShadowToast.getTextOfLatestToast());
		assertFalse(cards.isFinishing());
		assertEquals(0, app().fileList().length);
		name.setText("Fire");
		// Touching again after a name has been typed keeps Fire.
		touch(name);
		click(cards, ResIds.saveButton, 1);
		assertTrue(cards.isFinishing());
		String file = app().getSharedPreferences("mcsettingsprefs", Context.MODE_PRIVATE).getString("udeckfile", null);
		// A new deck gets a decknew_ file name and becomes the default deck.
		assertTrue(file.startsWith("decknew_"));
		// The loaded deck's getLevel reports the 60 cards that were saved.
		assertEquals(60, DeckStorage.loadDeck(app(), file).getLevel());
		list.resume();
		idle();
		ListView lv = decks(list.get());
		// On resume the list shows the one new deck with its default icon.
		assertEquals(1, lv.getChildCount());
		assertEquals("Fire", ((TextView) lv.getChildAt(0).findViewById(ResIds.DECK_COMMENT)).getText().toString());
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(ResIds.DECK_ICON).getVisibility());
	}

	@Test
	public void saveRefusesFiftyNineCardsAndAcceptsSixty() {
		DeckBuilderListActivity list = openList().get();
		list.findViewById(ResIds.actionButton).performClick();
		DeckBuilderCardsActivity cards = follow(list, DeckBuilderCardsActivity.class);
		click(cards, ResIds.autofillButton, 1);
		click(cards, ResIds.minusButton, 1);
		// Autofill gives 60, and one minus gives 59.
		assertEquals(59, total(cards));
		click(cards, ResIds.saveButton, 1);
		// Save refuses 59 cards with a toast and keeps the editor open.
		assertEquals("Your deck must have at least 60 cards.", ShadowToast.getTextOfLatestToast());
		assertFalse(cards.isFinishing());
		click(cards, ResIds.plusButton, 1);
		// One plus brings the total back to 60, which turns the label white, and save then
		// finishes the editor.
		assertEquals(Color.WHITE, ((TextView) cards.findViewById(ResIds.deckTotalLabel)).getCurrentTextColor());
		click(cards, ResIds.saveButton, 1);
		assertTrue(cards.isFinishing());
	}

	@Test
	public void editOpensTheSavedCountsAndNameAndSavesTheSameFile() throws Exception {
		saveDeck("decknew_7.xml", "Water", 1000, 2);
		DeckBuilderListActivity list = openList().get();
		// The row's edit button opens the editor on that deck's file.
		decks(list).getChildAt(0).findViewById(ResIds.EDIT_BUTTON).performClick();
		DeckBuilderCardsActivity cards = follow(list, DeckBuilderCardsActivity.class);
		assertEquals("Water", text(cards, ResIds.deckNameEdit));
		// The first card is selected on open and shows its saved count of 2.
		assertEquals("2", text(cards, ResIds.cardCountLabel));
		int saved = 0;
		// Expected total: each card's saved 2 capped at its maximum, so a card with a maximum of 1
		// adds only 1.
		for (int id : CardRules.availableCardIds()) saved += Math.min(2, CardRules.maxCopies(id));
		assertEquals(saved, total(cards));
		// One plus on the selected first card raises it from 2 to 3.
		click(cards, ResIds.plusButton, 1);
		((TextView) cards.findViewById(ResIds.deckNameEdit)).setText("Ice");
		click(cards, ResIds.saveButton, 1);
		// Saving rewrites decknew_7.xml in place rather than adding a new file.
		assertEquals(Arrays.asList("decknew_7.xml"), Arrays.asList(app().fileList()));
		DeckData written = DeckStorage.loadDeck(app(), "decknew_7.xml");
		assertEquals("Ice", written.getComment());
		// The edited deck keeps its original date while its comment changes.
		assertEquals(new Date(1000), written.getDate());
		assertEquals(3, written.getCards().get(0).getCount());
		// Editing an existing deck does not make it the default.
		assertNull(GlobalState.settings.userDeckFile);
	}

	@Test
	public void autofillFillsToSixtyAndResetAsksBeforeRestoringDefaults() {
		DeckBuilderListActivity list = openList().get();
		list.findViewById(ResIds.actionButton).performClick();
		DeckBuilderCardsActivity cards = follow(list, DeckBuilderCardsActivity.class);
		click(cards, ResIds.plusButton, 1);
		// Autofill reaches 60 even after a manual change.
		click(cards, ResIds.autofillButton, 1);
		assertEquals(60, total(cards));
		click(cards, ResIds.resetButton, 1);
		// Cancel on the reset dialog leaves the 60 cards.
		ShadowDialog.getLatestDialog().findViewById(ResIds.cancelButton).performClick();
		idle();
		assertEquals(60, total(cards));
		click(cards, ResIds.resetButton, 1);
		ShadowDialog.getLatestDialog().findViewById(ResIds.okButton).performClick();
		idle();
		int defaults = 0;
		for (int id : CardRules.availableCardIds()) defaults += CardRules.copiesInDeck(id);
		// OK restores the counts from CardRules.copiesInDeck, so the total equals their sum over
		// all available cards.
		assertEquals(defaults, total(cards));
		// The selected card shows its own default count after the reset.
		assertEquals(CardRules.copiesInDeck(selected(cards).getCardId()), selected(cards).getCount());
	}

	@Test
	public void deleteAsksFirstThenRemovesTheFileAndClearsTheDefault() throws Exception {
		saveDeck("decknew_9.xml", "Gone", 1000, 2);
		// The deck is made the default so the test can see deletion clear it.
		app().getSharedPreferences("mcsettingsprefs", Context.MODE_PRIVATE).edit().putString("udeckfile", "decknew_9.xml").commit();
		DeckBuilderListActivity list = openList().get();
		decks(list).getChildAt(0).findViewById(ResIds.DELETE_BUTTON).performClick();
		// Cancel on the delete dialog keeps the one file.
		ShadowDialog.getLatestDialog().findViewById(ResIds.cancelButton).performClick();
		idle();
		assertEquals(1, app().fileList().length);
		decks(list).getChildAt(0).findViewById(ResIds.DELETE_BUTTON).performClick();
		ShadowDialog.getLatestDialog().findViewById(ResIds.okButton).performClick();
		idle();
		// OK removes the file and clears udeckfile.
		assertEquals(0, app().fileList().length);
		assertNull(app().getSharedPreferences("mcsettingsprefs", Context.MODE_PRIVATE).getString("udeckfile", null));
		// With no decks left, the list shows its empty panel again.
		assertEquals(View.VISIBLE, list.findViewById(ResIds.decksEmptyPanel).getVisibility());
	}
}
