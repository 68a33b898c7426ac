/*
 * Plays the card battle of GameActivity under Robolectric, either on the game thread that the
 * view's surface starts or frame by frame from the test. startGame builds the activity and uses
 * the reflective get to pull the GameController out of GameView. until then moves the paused
 * main-looper clock 100 ms per step. When threaded, it also sleeps so the thread can run frames;
 * otherwise it calls handleTouch, tick and update itself. Each read or write of engine state the
 * thread could touch is done inside synchronized (engine). The later tests use the RULES intent to
 * call playCard and CardSelector.chooseAction directly and check the resulting numbers.
 */
package com.lanleria.mcardbase.game;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.lanleria.mcardbase.GLOBAL;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.battle.CardSlot;
import com.lanleria.mcardbase.battle.CardSprite;
import com.lanleria.mcardbase.battle.TablePhase;
import com.lanleria.mcardbase.battle.CardTableView;
import com.lanleria.mcardbase.battle.StatCard;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.game2.CardRules;
import com.lanleria.mcardbase.game2.CardSelector;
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
	// The current screen; startGame replaces it, and tearDown stops its view.
	GameActivity activity;
	GameView view;
	GameController engine;
	// False only for the RULES intent; it decides whether until waits for the game thread or runs
	// frames itself.
	boolean threaded;

	@Before
	public void setUp() {
		// Static settings are cleared so that no test sees values left by another.
		GlobalState.settings = null;
	}

	@After
	public void tearDown() {
		// Stops the game thread so it does not keep running into the next test.
		if (view != null) view.stopGame();
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) throws Exception {
		// Walks from the runtime class up through its superclasses, so fields declared in a parent
		// class are found too; the loop has no condition and ends either by returning or by
		// rethrowing NoSuchFieldException at the topmost class.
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
		// A test that starts a second game first stops the thread of the first one.
		if (view != null) view.stopGame();
		activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		view = activity.gameView;
		engine = get(view, "gameEngine");
		// The check is by identity: only the RULES object itself turns the thread off, so
		// startGame(null) is threaded.
		threaded = intent != RULES;
		// Unthreaded, the level is started directly, and no frame runs until until steps it.
		if (threaded) view.surfaceCreated(view.getHolder());
		else engine.startLevel();
	}

	/** For the rules: no game thread, the test runs the frames and plays cards itself. */
	static final Intent RULES = new Intent();

	// Condition for until; it may throw so that checks can use the reflective get.
	interface Cond {
		boolean ok() throws Exception;
	}

	void until(String what, Cond done) throws Exception {
		// At most 1500 steps of 100 ms, so a condition gets 150 seconds of looper time before the
		// test fails.
		for (int i = 0; i < 1500; i++) {
			synchronized (engine) {
				// Checked under the engine lock, so the condition never reads a state that a frame
				// is in the middle of changing.
				if (done.ok()) return;
			}
			// Moves Robolectric's clock, which the instrumented engine packages read, so that
			// timed phases such as the intro can advance.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (threaded) {
				// Real time for the game thread to see the new clock and run some frames.
				Thread.sleep(15);
			} else {
				// One frame by hand: pending touches first, then tick and update.
				engine.handleTouch();
				engine.tick();
				engine.update();
			}
		}
		fail("never reached: " + what);
	}

	void untilState(GameState s) throws Exception {
		until(s.name(), () -> engine.state == s);
	}

	CardTableView field(boolean player) throws Exception {
		return get(engine, player ? "playerField" : "cpuField");
	}

	/** Through the view's touch listener; with the engine locked, so no frame is halfway. */
	void tap(int x, int y) {
		synchronized (engine) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		}
	}

	boolean played(int rawId) throws Exception {
		// Two reflective steps reach the engine's soundPlayer and then its SoundPool, whose shadow
		// records which resources were played.
		return shadowOf((android.media.SoundPool) get(get(engine, "soundPlayer"), "pool")).wasResourcePlayed(rawId);
	}

	/** Taps the player's card in slot (made card id first) and then the given button of its zoom. */
	void tapCard(int slot, int id, String button) throws Exception {
		CardTableView table = field(true);
		synchronized (engine) {
			// The slot's card id is overwritten under the lock, so the test decides which card is
			// played whatever was dealt.
			table.cards[slot].cardId = id;
		}
		tap(table.cards[slot].homeRect.centerX(), table.cards[slot].homeRect.centerY());
		// The button rects exist only once the tapped card is zoomed, so they are read after this
		// wait.
		until("zoom", () -> table.state == TablePhase.CardZoomed);
		Rect r = get(table, button);
		// One pixel inside the top-left corner of the rect lands within it.
		tap(r.left + 1, r.top + 1);
	}

	static void setStats(StatCard hand, int life, int magic) {
		// Life is held as attack and magic as defense; adding the difference sets each one to its
		// target, so life 35 set to 3 adds -32.
		hand.addAttack(life - hand.getAttack(), false, false);
		hand.addDefense(magic - hand.getDefense());
	}

	/** Waits for the CPU's turn and gives it only cards of the given id. */
	void cpuTurn(int id) throws Exception {
		untilState(GameState.CpuPlayTurn);
		synchronized (engine) {
			// Done under the lock as soon as the CPU's turn begins, so the selector only sees the
			// given id.
			cpuCards(id);
		}
	}

	void cpuCards(int id) throws Exception {
		// Empty slots are skipped.
		for (CardSprite c : field(false).cards)
			if (c != null) c.cardId = id;
	}

	@Test
	public void characterSelectionStartsTheBattleWithThePick() throws Exception {
		CharSelectionActivity select = Robolectric.buildActivity(CharSelectionActivity.class).setup().get();
		assertEquals("Life: 25 +2\nMagic: 35 +2.5", ((TextView) select.findViewById(ResIds.characterInfo2)).getText().toString());
		assertEquals("Default Set", ((TextView) select.findViewById(ResIds.deckNameText)).getText().toString());
		// The third button picks character 2, which the level then uses as the player's hand card
		// id with that character's base life and magic.
		select.findViewById(ResIds.character3Button).performClick();
		Intent next = shadowOf(select).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(select.isFinishing());

		startGame(next);
		// The level has set a state, so its hands are ready to read.
		until("level", () -> engine.state != null);
		assertEquals(2, engine.getPlayerHand().getCardId());
		assertEquals(CharacterInfo.getBaseLife(2), engine.getPlayerHand().getAttack());
		assertEquals(CharacterInfo.getBaseMagic(2), engine.getPlayerHand().getDefense());
	}

	@Test
	public void levelDealsBothDecksAfterTheIntroThenGivesThePlayerTheTurn() throws Exception {
		startGame(null);
		until("intro", () -> engine.state == GameState.InitLevel);
		assertNotNull(get(engine, "introPanel"));
		// Level 1: the player's first character against CPU 1 (life 25, magic 25)
		assertEquals(35, engine.getPlayerHand().getAttack());
		assertEquals(30, engine.getPlayerHand().getDefense());
		assertEquals(25, engine.getCpuHand().getAttack());
		assertEquals(25, engine.getCpuHand().getDefense());
		// Three seconds of clock are not enough to leave the intro.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		Thread.sleep(100);
		assertEquals(GameState.InitLevel, engine.state);

		untilState(GameState.PlayerPlayTurn);
		assertNull(get(engine, "introPanel"));
		assertTrue(played(GLOBAL.SOUND_COIN));
		for (boolean player : new boolean[] { true, false })
			for (CardSprite c : field(player).cards) assertNotNull(c);
		// Each deck stack is the full deck less the five cards dealt to the table; the CPU's deck
		// is the random deck for level 1.
		assertEquals(CardRules.loadDeck(activity, null).size() - 5, ((java.util.Stack<?>) get(engine, "playerDeckStack")).size());
		assertEquals(CardRules.buildRandomDeck(1).size() - 5, ((java.util.Stack<?>) get(engine, "cpuDeckStack")).size());
	}

	@Test
	public void playerDiscardsOnAForcedTurnThenPlaysACard() throws Exception {
		startGame(null);
		untilState(GameState.DealCards);
		synchronized (engine) {
			// Setting selected on the player's hand before the deal makes the player's turn a
			// forced discard, as card 54 does to the CPU in cardEffectsChangeBothSides.
			engine.getPlayerHand().selected = true;
		}
		untilState(GameState.PlayerDiscardTurn);
		StatCard player = engine.getPlayerHand(), cpu = engine.getCpuHand();
		// A forced discard shows no play button: the first button discards.
		tapCard(0, 18, "drawButtonRect");
		assertNull(get(field(true), "closeButtonRect"));
		untilState(GameState.PlayingPlayerCardAnimations);
		assertTrue(played(GLOBAL.SOUND_M_MATCH) && played(GLOBAL.SOUND_GLOBES_LEFT));
		assertNull(field(true).cards[0]);
		// The discard changes neither the CPU's life (25) nor the player's magic (30).
		assertEquals(25, cpu.getAttack());
		assertEquals(30, player.getDefense());
		cpuTurn(42);

		untilState(GameState.PlayerPlayTurn);
		// The CPU's turn refilled the emptied slot.
		assertNotNull(field(true).cards[0]);
		int life = cpu.getAttack(), magic = player.getDefense();
		// Card 18: 4 damage to the CPU for 2 magic
		tapCard(0, 18, "closeButtonRect");
		untilState(GameState.PlayingPlayerCardAnimations);
		assertNull(field(true).cards[0]);
		assertEquals(life - 4, cpu.getAttack());
		assertEquals(magic - 2, player.getDefense());
		cpuTurn(42);
		// The player's later turn comes with slot 0 refilled again after this play.
		until("new card", () -> engine.state == GameState.PlayerPlayTurn && field(true).cards[0] != null);
	}

	@Test
	public void cpuPlaysTheCardItsSelectorPicks() throws Exception {
		startGame(null);
		untilState(GameState.PlayerPlayTurn);
		// Card 42 (magic +4) ends the player's first turn without touching the CPU.
		tapCard(0, 42, "closeButtonRect");
		untilState(GameState.CpuPlayTurn);
		int life, magic;
		synchronized (engine) {
			// Damage 4 (card 18) in every slot but the first, a heal (card 31) there
			cpuCards(18);
			// Slot 0 holds a heal and all other slots hold damage, so the pick shows the selector
			// prefers damage here.
			field(false).cards[0].cardId = 31;
			life = engine.getPlayerHand().getAttack();
			magic = engine.getCpuHand().getDefense();
		}
		untilState(GameState.CpuPlayingCard);
		untilState(GameState.PlayingCpuCardAnimations);
		// The heal is still in slot 0 and slot 1 is empty, so a damage card was played: 4 life off
		// the player and 2 magic off the CPU.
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
			// Both sides are poisoned by 1; the CPU's magic of 0 brings the curse later in this
			// turn cycle.
			player.setModifierC(1);
			cpu.setModifierC(1);
			setStats(cpu, 25, 0);
		}
		// Card 5 summons a monster of attack 2 and defense 2
		tapCard(0, 5, "closeButtonRect");
		untilState(GameState.PlayerPoisoned);
		// Poison 1 takes the player's starting life of 35 to 34, and the poison count stays at 1.
		assertEquals(34, player.getAttack());
		assertEquals(1, player.getModifierC());
		assertTrue(played(GLOBAL.SOUND_M_SYS_LEVELUP));
		// Card 21: attack damage 5, less the summon's defense 2
		cpuTurn(21);
		untilState(GameState.PlayingCpuCardAnimations);
		// Card 21 deals 5, less the summon's defense of 2: 34 - 3 = 31.
		assertEquals(31, player.getAttack());
		untilState(GameState.PlayerSummonAttack);
		// The summon's attack of 2 takes the CPU from 25 to 23.
		assertEquals(23, cpu.getAttack());
		untilState(GameState.CpuPoisoned);
		assertEquals(22, cpu.getAttack());
		// No magic left: the CPU is cursed and loses 1 to 5 life
		untilState(GameState.ShowCurses);
		assertNotNull(get(engine, "cpuCurseFx"));
		assertNull(get(engine, "playerCurseFx"));
		// A curse of 1 to 5 taken from 22 leaves 17 to 21.
		assertTrue(cpu.getAttack() >= 17 && cpu.getAttack() <= 21);
		untilState(GameState.PlayerPlayTurn);
		assertNull(get(engine, "cpuCurseFx"));
	}

	@Test
	public void levelEndsWithTheEndLevelOrGameEndScreen() throws Exception {
		startGame(null);
		untilState(GameState.PlayerPlayTurn);
		synchronized (engine) {
			// CPU life 3, so card 18's 4 damage ends the level with the player winning.
			setStats(engine.getCpuHand(), 3, 25);
		}
		tapCard(0, 18, "closeButtonRect");
		until("end level", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameState.LevelComplete, engine.state);
		assertEquals(EndLevelActivity.class.getName(), next.getComponent().getClassName());
		for (String key : new String[] { "endlev_life", "endlev_magic", "pllevel", "cpulevel", "endlev_damdone", "endlev_damtake" })
			assertTrue(key, next.hasExtra(key));
		// The damage done is the 4 dealt by the single card.
		assertEquals(4, next.getIntExtra("endlev_damdone", 0));
		assertEquals(1, next.getIntExtra("cpulevel", 0));
		assertTrue(activity.isFinishing());
		// More clock and real time bring no second start of the end screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("message 2 is sent once", shadowOf(activity).getNextStartedActivity());

		startGame(null);
		untilState(GameState.PlayerPlayTurn);
		synchronized (engine) {
			// Player life 3; the CPU's card 18 then deals 4 and ends the game.
			setStats(engine.getPlayerHand(), 3, 30);
		}
		tapCard(0, 42, "closeButtonRect");
		cpuTurn(18);
		until("game end", () -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(GameState.LevelGameOver, engine.state);
		assertEquals(GameEndActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Message 2 that arrives once the surface is gone, and the engine with it, opens nothing
		view.surfaceDestroyed(view.getHolder());
		view.handleGameMessage(Message.obtain(null, 2));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	void openMenu() {
		// Back and then the options panel opening, as a user would open the menu; assertHeld then
		// shows the game stays paused.
		activity.onBackPressed();
		activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(activity));
	}

	/** The state does not move while five seconds pass. */
	void assertHeld() throws Exception {
		Thread.sleep(50);
		GameState s = engine.state;
		// Five seconds of clock with real sleeps around them, so a running thread would have moved
		// the state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		Thread.sleep(100);
		assertEquals(s, engine.state);
	}

	@Test
	public void optionsMenuHoldsRestartsAndQuits() throws Exception {
		startGame(null);
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// The pause item is titled Resume; clicking it later ends the hold on the game.
		assertEquals("Resume", menu.findItem(ResIds.menuPause).getTitle().toString());

		until("intro", () -> engine.state == GameState.InitLevel);
		openMenu();
		assertHeld();
		assertEquals(GameState.InitLevel, engine.state);
		shadowOf(activity).clickMenuItem(ResIds.menuPause);
		untilState(GameState.PlayerPlayTurn);

		openMenu();
		synchronized (engine) {
			// Clicked under the lock, so the assertion sees the state the restart set before any
			// frame runs.
			shadowOf(activity).clickMenuItem(ResIds.menuRestart);
		}
		assertEquals(GameState.InitLevel, engine.state);
		untilState(GameState.DealCards);

		// A restart while the level's ending plays clears the ending from the new level
		untilState(GameState.PlayerPlayTurn);
		synchronized (engine) {
			setStats(engine.getCpuHand(), 3, 25);
		}
		tapCard(0, 18, "closeButtonRect");
		untilState(GameState.EndingLevel);
		openMenu();
		synchronized (engine) {
			shadowOf(activity).clickMenuItem(ResIds.menuRestart);
			assertEquals(GameState.InitLevel, engine.state);
			// The new level starts with no ending animation left from the level it replaced.
			assertNull(get(engine, "endingAnim"));
		}

		openMenu();
		shadowOf(activity).clickMenuItem(ResIds.menuQuit);
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		assertHeld();
		// Cancel closes the quit dialog and the game carries on to the player's turn.
		quit.findViewById(ResIds.cancelButton).performClick();
		assertFalse(quit.isShowing());
		untilState(GameState.PlayerPlayTurn);
		assertFalse(activity.isFinishing());

		openMenu();
		shadowOf(activity).clickMenuItem(ResIds.menuQuit);
		ShadowDialog.getLatestDialog().findViewById(ResIds.okButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// Confirming the quit finishes the screen, drops the engine and starts no other screen.
		assertNull(get(view, "gameEngine"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	// ---- Rules the jobs rest on, played straight on the engine ----

	StatCard player, cpu;

	void startRules() throws Exception {
		startGame(RULES);
		player = engine.getPlayerHand();
		cpu = engine.getCpuHand();
	}

	/** Plays card id for the player or the CPU as the table does once the card is removed. */
	void play(boolean byPlayer, int id) throws Exception {
		// The state is set to that side's turn before playCard is called, as it would be when the
		// table removes the card.
		engine.state = byPlayer ? GameState.PlayerPlayTurn : GameState.CpuPlayingCard;
		engine.playCard(new CardSprite(field(byPlayer), byPlayer, id, 0, new Rect(), new Rect()), false);
	}

	static void assertStats(StatCard h, int life, int magic, int modA, int modB, int modC) {
		// Comparing one joined string shows all five values on a failure.
		assertEquals(life + "/" + magic + "/" + modA + "/" + modB + "/" + modC,
				h.getAttack() + "/" + h.getDefense() + "/" + h.getModifierA() + "/" + h.getModifierB() + "/" + h.getModifierC());
	}

	@Test
	public void cardEffectsChangeBothSides() throws Exception {
		startRules();
		play(true, 31); // life +4
		play(true, 42); // magic +4
		play(true, 37); // attack +3 for 2 magic
		// Life 35 + 4 = 39; magic 30 + 4 - 2 = 32; attack modifier 3.
		assertStats(player, 39, 32, 3, 0, 0);
		play(true, 21); // attack damage: attack + 5, for 2 magic
		play(true, 35); // poison 2 for 1 magic
		play(true, 52); // enemy magic -5 for 1 magic
		assertStats(player, 39, 28, 3, 0, 0);
		// The CPU's life is 25 - (3 + 5) = 17 and its magic 25 - 5 = 20, with poison 2; the
		// player's magic is 32 - 2 - 1 - 1 = 28.
		assertStats(cpu, 17, 20, 0, 0, 2);
		cpu.addModifierA(3);
		cpu.addModifierB(1);
		cpu.setHighlighted(true);
		play(true, 49); // takes the enemy's attack, defense, poison and shield
		assertStats(cpu, 17, 20, 0, 0, 0);
		assertFalse(cpu.isHighlighted());
		play(true, 54); // the enemy must discard next turn
		assertTrue(cpu.selected);
		play(true, 17); // 3 damage for 1 magic and 1 life
		// The player's magic drops from 28 to 23 over cards 54 and 17; card 17 costs 1 magic and 1
		// life (39 to 38); the CPU's life is 17 - 3 = 14.
		assertStats(player, 38, 23, 3, 0, 0);
		assertEquals(14, cpu.getAttack());
	}

	@Test
	public void damageIsReducedByDefenseAndBlockedByAShield() throws Exception {
		startRules();
		cpu.addModifierB(2);
		// Card 21 deals 5 less defense 2, so 25 - 3 = 22; card 18 then gives 22 - 4 = 18.
		play(true, 21); // attack damage 5 less defense 2
		assertEquals(22, cpu.getAttack());
		play(true, 18); // direct damage 4 ignores defense
		assertEquals(18, cpu.getAttack());
		play(false, 41); // the CPU raises a shield
		assertTrue(cpu.isHighlighted());
		play(true, 18);
		// The shield absorbs the whole hit and is used up by it.
		assertEquals(18, cpu.getAttack());
		assertFalse(cpu.isHighlighted());
		play(true, 18);
		assertEquals(14, cpu.getAttack());
		// Total damage counts only what landed: 3 + 4 + 4 = 11, with the blocked hit left out.
		assertEquals(11, cpu.getTotalDamage());
	}

	@Test
	public void poisonIsDealtCuredAndTakenBetweenTurns() throws Exception {
		startRules();
		play(false, 36); // poison 3
		cpu.setModifierC(5);
		// The player's card 36 would give the CPU poison 3, but the CPU's poison of 5 is higher
		// and is kept.
		play(true, 36); // leaves a higher poison as it is
		assertEquals(3, player.getModifierC());
		assertEquals(5, cpu.getModifierC());
		// Poison as high as the life leaves 1 life and ends
		setStats(player, 3, 30);
		play(true, 42);
		untilState(GameState.PlayerPoisoned);
		// Life 3 with poison 3 leaves 1 life and clears the poison; magic 30 + 4 = 34.
		assertStats(player, 1, 34, 0, 0, 0);
		play(false, 47); // cures the CPU's own poison
		assertEquals(0, cpu.getModifierC());
	}

	@Test
	public void summonAttackIsBlockedByAShieldAndTheSummonCanBeRemoved() throws Exception {
		startRules();
		play(true, 5); // monster: attack 2, defense 2
		com.lanleria.mcardbase.battle.CardZoom row = get(engine, "playerSpellRow");
		assertEquals(5, row.cardData.cardId);
		assertEquals(2, row.owner.monsterAttack);
		// The spell row draws inside the shared bottom portrait rect itself, not a copy of it.
		assertSame(com.lanleria.mcardbase.common.ScreenMetrics.bottomPortraitRect, get(row, "outerBounds"));
		cpu.setHighlighted(true);
		play(false, 21);
		untilState(GameState.PlayerSummonAttack);
		// The CPU's shield blocks the summon's attack: its life stays 25 and the shield is used
		// up.
		assertEquals(25, cpu.getAttack());
		assertFalse(cpu.isHighlighted());
		play(false, 51); // removes the player's monster
		assertNull(row.cardData);
	}

	CardSlot choose(boolean force, int... ids) throws Exception {
		CardTableView table = new CardTableView(engine, false);
		table.loadBitmaps(activity.getResources(), new com.lanleria.engine.graphics.BitmapPool());
		java.util.Stack<Integer> stack = new java.util.Stack<Integer>();
		// Pushed in reverse, so ids[0] ends on top of the stack.
		for (int i = ids.length - 1; i >= 0; i--) stack.push(ids[i]);
		table.setupCards(stack);
		CardSlot slot = CardSelector.chooseAction(table, get(engine, "cpuSpellRow"), get(engine, "playerSpellRow"), cpu, player, force);
		return slot;
	}

	@Test
	public void cpuChoosesByItsState() throws Exception {
		startRules();
		CardSlot s = choose(true, 18, 17, 31, 42, 16);
		// On a forced turn the selector discards, and among these cards it picks 31.
		assertTrue("forced: discard the cheapest", s.discard);
		assertEquals(31, s.sprite.cardId);
		s = choose(false, 31, 42, 37, 52, 21);
		assertFalse(s.discard);
		assertEquals("most damage", 21, s.sprite.cardId);
		setStats(player, 3, 30);
		// With the player at 3 life, card 18's 4 damage is lethal and is chosen.
		assertEquals("lethal", 18, choose(false, 31, 42, 18, 37, 52).sprite.cardId);
		setStats(player, 35, 30);
		setStats(cpu, 5, 25);
		assertEquals("low life: heal", 31, choose(false, 18, 42, 31, 37, 52).sprite.cardId);
		setStats(cpu, 25, 25);
		play(true, 5);
		// Once the player has a summon, card 51, which removes it, is chosen first.
		assertEquals("remove the summon", 51, choose(false, 42, 37, 52, 51, 31).sprite.cardId);
	}

	@Test
	public void levelEndsOnLifeOrAnEmptyField() throws Exception {
		startRules();
		// Both lives at 0, so the next turn ends the game as lost.
		setStats(cpu, 0, 25);
		setStats(player, 0, 30);
		play(true, 42);
		untilState(GameState.LevelGameOver);

		engine.startLevel();
		untilState(GameState.PlayerPlayTurn);
		// An empty player field at NewCards also ends the game as lost.
		java.util.Arrays.fill(field(true).cards, null);
		engine.state = GameState.NewCards;
		untilState(GameState.LevelGameOver);
	}
}
