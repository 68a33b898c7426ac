package com.lanleria.mcardbase.game;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.battle.CardSprite;
import com.lanleria.mcardbase.battle.CardState2;
import com.lanleria.mcardbase.battle.CardTableView;
import com.lanleria.mcardbase.battle.StatCard;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.game2.CardRules;
import com.lanleria.mcardbase.game2.CharacterInfo;
import com.lanleria.mcardbase.game2.GameController;
import com.lanleria.mcardbase.game2.GameState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of issue 6 from the game screen: GameActivity inflates GameView, whose GameThread runs
 * the engine. The engine's clock is Robolectric's (its packages are instrumented), so each step
 * moves it 100 ms and gives the thread a few real frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", instrumentedPackages = {"com.lanleria.mcardbase.game2", "com.lanleria.mcardbase.battle"})
public class BattleTest {
	GameActivity activity;
	GameView view;
	GameController engine;

	@Before
	public void setUp() {
		GlobalState.settings = null;
	}

	@After
	public void tearDown() {
		if (view != null) view.stopGame();
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) throw e;
			}
		}
	}

	/** GameActivity as the menu starts it; the surface's creation starts the game thread. */
	void startGame(Intent intent) throws Exception {
		if (view != null) view.stopGame();
		activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		view = activity.gameView;
		engine = get(view, "gameEngine");
		view.surfaceCreated(view.getHolder());
	}

	interface Cond {
		boolean ok() throws Exception;
	}

	void until(String what, Cond done) throws Exception {
		for (int i = 0; i < 1500; i++) {
			synchronized (engine) {
				if (done.ok()) return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(15);
		}
		fail("never reached: " + what);
	}

	void untilState(GameState s) throws Exception {
		until(s.name(), () -> engine.state == s);
	}

	CardTableView field(boolean player) throws Exception {
		return get(engine, player ? "playerField" : "cpuField");
	}

	void tap(int x, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Taps the player's card in slot (made card id first) and then the given button of its zoom. */
	void tapCard(int slot, int id, String button) throws Exception {
		CardTableView table = field(true);
		synchronized (engine) {
			table.cards[slot].cardId = id;
		}
		tap(table.cards[slot].homeRect.centerX(), table.cards[slot].homeRect.centerY());
		until("zoom", () -> table.state == CardState2.CardZoomed);
		Rect r = get(table, button);
		tap(r.left + 1, r.top + 1);
	}

	static void setStats(StatCard hand, int life, int magic) {
		hand.addAttack(life - hand.getAttack(), false, false);
		hand.addDefense(magic - hand.getDefense());
	}

	/** Waits for the CPU's turn and gives it only cards of the given id. */
	void cpuTurn(int id) throws Exception {
		untilState(GameState.CpuPlayTurn);
		synchronized (engine) {
			cpuCards(id);
		}
	}

	void cpuCards(int id) throws Exception {
		for (CardSprite c : field(false).cards)
			if (c != null) c.cardId = id;
	}

	@Test
	public void characterSelectionStartsTheBattleWithThePick() throws Exception {
		CharSelectionActivity select = Robolectric.buildActivity(CharSelectionActivity.class).setup().get();
		assertEquals("Life: 25 +2\nMagic: 35 +2.5", ((TextView) select.findViewById(ResIds.characterInfo2)).getText().toString());
		assertEquals("Default Set", ((TextView) select.findViewById(ResIds.deckNameText)).getText().toString());
		select.findViewById(ResIds.character3Button).performClick();
		Intent next = shadowOf(select).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(select.isFinishing());

		startGame(next);
		until("level", () -> engine.state != null);
		assertEquals(2, engine.getPlayerHand().getCardId());
		assertEquals(CharacterInfo.getMaxHealth(2), engine.getPlayerHand().getAttack());
		assertEquals(CharacterInfo.getStartHealth(2), engine.getPlayerHand().getDefense());
	}

	@Test
	public void levelDealsBothDecksAfterTheIntroThenGivesThePlayerTheTurn() throws Exception {
		startGame(null);
		until("intro", () -> engine.state == GameState.InitLevel);
		assertNotNull(get(engine, "dealer"));
		// Level 1: the player's first character against CPU 1 (life 25, magic 25)
		assertEquals(35, engine.getPlayerHand().getAttack());
		assertEquals(30, engine.getPlayerHand().getDefense());
		assertEquals(25, engine.getCpuHand().getAttack());
		assertEquals(25, engine.getCpuHand().getDefense());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		Thread.sleep(100);
		assertEquals(GameState.InitLevel, engine.state);

		untilState(GameState.PlayerPlayTurn);
		assertNull(get(engine, "dealer"));
		for (boolean player : new boolean[] { true, false })
			for (CardSprite c : field(player).cards) assertNotNull(c);
		assertEquals(CardRules.loadDeck(activity, null).size() - 5, ((java.util.Stack<?>) get(engine, "playerDeckStack")).size());
		assertEquals(CardRules.buildRandomDeck(1).size() - 5, ((java.util.Stack<?>) get(engine, "cpuDeckStack")).size());
	}

	@Test
	public void playerDiscardsOnAForcedTurnThenPlaysACard() throws Exception {
		startGame(null);
		untilState(GameState.DealCards);
		synchronized (engine) {
			engine.getPlayerHand().selected = true;
		}
		untilState(GameState.PlayerDiscardTurn);
		StatCard player = engine.getPlayerHand(), cpu = engine.getCpuHand();
		// A forced discard shows no play button: the first button discards.
		tapCard(0, 18, "drawButtonRect");
		assertNull(get(field(true), "closeButtonRect"));
		untilState(GameState.PlayingPlayerCardAnimations);
		assertNull(field(true).cards[0]);
		assertEquals(25, cpu.getAttack());
		assertEquals(30, player.getDefense());
		cpuTurn(42);

		untilState(GameState.PlayerPlayTurn);
		assertNotNull(field(true).cards[0]);
		int life = cpu.getAttack(), magic = player.getDefense();
		// Card 18: 4 damage to the CPU for 2 magic
		tapCard(0, 18, "closeButtonRect");
		untilState(GameState.PlayingPlayerCardAnimations);
		assertNull(field(true).cards[0]);
		assertEquals(life - 4, cpu.getAttack());
		assertEquals(magic - 2, player.getDefense());
		cpuTurn(42);
		until("new card", () -> engine.state == GameState.PlayerPlayTurn && field(true).cards[0] != null);
	}

	@Test
	public void cpuPlaysTheCardItsSelectorPicks() throws Exception {
		startGame(null);
		untilState(GameState.PlayerPlayTurn);
		tapCard(0, 42, "closeButtonRect");
		untilState(GameState.CpuPlayTurn);
		int life, magic;
		synchronized (engine) {
			// Damage 4 (card 18) in every slot but the first, a heal (card 31) there
			cpuCards(18);
			field(false).cards[0].cardId = 31;
			life = engine.getPlayerHand().getAttack();
			magic = engine.getCpuHand().getDefense();
		}
		untilState(GameState.CpuPlayingCard);
		untilState(GameState.PlayingCpuCardAnimations);
		assertEquals(31, field(false).cards[0].cardId);
		assertNull(field(false).cards[1]);
		assertEquals(life - 4, engine.getPlayerHand().getAttack());
		assertEquals(magic - 2, engine.getCpuHand().getDefense());
	}

	@Test
	public void poisonSummonsAndCursesRunBetweenTurns() throws Exception {
		startGame(null);
		untilState(GameState.PlayerPlayTurn);
		StatCard player = engine.getPlayerHand(), cpu = engine.getCpuHand();
		synchronized (engine) {
			player.setModifierC(1);
			cpu.setModifierC(1);
			setStats(cpu, 25, 0);
		}
		// Card 5 summons a monster of attack 2 and defense 2
		tapCard(0, 5, "closeButtonRect");
		untilState(GameState.PlayerPoisoned);
		assertEquals(34, player.getAttack());
		// Card 21: attack damage 5, less the summon's defense 2
		cpuTurn(21);
		untilState(GameState.PlayingCpuCardAnimations);
		assertEquals(31, player.getAttack());
		untilState(GameState.PlayerSummonAttack);
		assertEquals(23, cpu.getAttack());
		untilState(GameState.CpuPoisoned);
		assertEquals(22, cpu.getAttack());
		// No magic left: the CPU is cursed and loses 1 to 5 life
		untilState(GameState.ShowCurses);
		assertNotNull(get(engine, "cpuCurseFx"));
		assertNull(get(engine, "playerCurseFx"));
		assertTrue(cpu.getAttack() >= 17 && cpu.getAttack() <= 21);
		untilState(GameState.PlayerPlayTurn);
		assertNull(get(engine, "cpuCurseFx"));
	}

	@Test
	public void levelEndsWithTheEndLevelOrGameEndScreen() throws Exception {
		startGame(null);
		untilState(GameState.PlayerPlayTurn);
		synchronized (engine) {
			setStats(engine.getCpuHand(), 3, 25);
		}
		tapCard(0, 18, "closeButtonRect");
		until("end level", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameState.LevelComplete, engine.state);
		assertEquals(EndLevelActivity.class.getName(), next.getComponent().getClassName());
		for (String key : new String[] { "endlev_life", "endlev_magic", "pllevel", "cpulevel", "endlev_damdone", "endlev_damtake" })
			assertTrue(key, next.hasExtra(key));
		assertEquals(4, next.getIntExtra("endlev_damdone", 0));
		assertEquals(1, next.getIntExtra("cpulevel", 0));
		assertTrue(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("message 2 is sent once", shadowOf(activity).getNextStartedActivity());

		startGame(null);
		untilState(GameState.PlayerPlayTurn);
		synchronized (engine) {
			setStats(engine.getPlayerHand(), 3, 30);
		}
		tapCard(0, 42, "closeButtonRect");
		cpuTurn(18);
		until("game end", () -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(GameState.LevelGameOver, engine.state);
		assertEquals(GameEndActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	void openMenu() {
		activity.onBackPressed();
		activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(activity));
	}

	/** The state does not move while five seconds pass. */
	void assertHeld() throws Exception {
		Thread.sleep(50);
		GameState s = engine.state;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		Thread.sleep(100);
		assertEquals(s, engine.state);
	}

	@Test
	public void optionsMenuHoldsRestartsAndQuits() throws Exception {
		startGame(null);
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("Resume", menu.findItem(ResIds.menuPause).getTitle().toString());

		until("intro", () -> engine.state == GameState.InitLevel);
		openMenu();
		assertHeld();
		assertEquals(GameState.InitLevel, engine.state);
		shadowOf(activity).clickMenuItem(ResIds.menuPause);
		untilState(GameState.PlayerPlayTurn);

		openMenu();
		synchronized (engine) {
			shadowOf(activity).clickMenuItem(ResIds.menuRestart);
		}
		assertEquals(GameState.InitLevel, engine.state);
		untilState(GameState.DealCards);

		openMenu();
		shadowOf(activity).clickMenuItem(ResIds.menuQuit);
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		assertHeld();
		quit.findViewById(ResIds.cancelButton).performClick();
		assertFalse(quit.isShowing());
		untilState(GameState.PlayerPlayTurn);
		assertFalse(activity.isFinishing());

		openMenu();
		shadowOf(activity).clickMenuItem(ResIds.menuQuit);
		ShadowDialog.getLatestDialog().findViewById(ResIds.okButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertNull(get(view, "gameEngine"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
