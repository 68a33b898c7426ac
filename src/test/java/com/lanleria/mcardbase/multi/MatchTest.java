/*
 * Robolectric tests of a multiplayer match: character selection into the wait screen, the wait's
 * timers and giving up, moves between MPGameView's engine and the server, surrender, endings
 * reported by the server, and the end screen. Bob hosts as player 1, and Carol's side is played by
 * direct HTTP calls through call(...). Private fields are read by reflection with get. Time moves
 * in two ways: idle and idleFor advance Robolectric's looper clock, which the listed packages run
 * on, while Thread.sleep and waitFor give real time to threads and real timers. stopMatch destroys
 * the surface after each test so no match keeps polling.
 */
package com.lanleria.mcardbase.multi;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;

import com.lanleria.mcardbase.DrawableIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.battle.TablePhase;
import com.lanleria.mcardbase.battle.CardTableView;
import com.lanleria.mcardbase.battle.StatCard;
import com.lanleria.mcardbase.common.AchievementManager;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.game.CharSelectionActivity;
import com.lanleria.mcardbase.game2.GameState;
import com.lanleria.mcardbase.multi.match.MultiplayerLevel;
import com.lanleria.mcardbase.multi.session.GameSession;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.lanleria.mcardbase.multi.LobbyTest.shown;
import static com.lanleria.mcardbase.multi.LobbyTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 9: join, wait, moves, surrender and the end screen against the stand-in, the opponent
 * played by HTTP calls. The multi, game2 and battle packages run on Robolectric's clock, so the
 * 60 s wait, the 8 s own turn and the 40 s opponent's turn pass by idleFor; the polls and the
 * 3-2-1 run on real timers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", instrumentedPackages = { "com.lanleria.mcardbase.multi", "com.lanleria.mcardbase.game2", "com.lanleria.mcardbase.battle" })
public class MatchTest extends ServerTestBase {
	// Player ids returned by createplayer; Bob is the local device's player.
	private String bob, carol;

	@Before
	public void players() throws Exception {
		// GlobalState.settings is static, so it is cleared here rather than carried over from an
		// earlier test.
		GlobalState.settings = null;
		carol = call("createplayer.php?d=device-2&n=Carol&t=WP7");
		bob = call("createplayer.php?d=device-1&n=Bob&t=AND.1");
		// What the lobby sets: the player and the chosen level
		GameSession.playerId = bob;
		// Mirrors what the lobby leaves in the session before a match.
		GameSession.password = GlobalState.password;
		GameSession.heroLevel = 5;
	}

	private String join(String player, int character) throws Exception {
		// h picks the character; l=5 shows up later as GameSession.gameLevel 5.
		return call("joingame.php?p=" + player + "&v=mcb1&h=" + character + "&d=25&l=5");
	}

	// Advances only the looper clock; no real time passes for other threads.
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void joinWaitsUntilSecondPlayerThenCountsDownToTheMatch() throws Exception {
		// The "csa_mp" extra puts character selection into multiplayer mode, so picking a
		// character joins a game.
		CharSelectionActivity select = Robolectric.buildActivity(CharSelectionActivity.class, new Intent().putExtra("csa_mp", "yes")).setup().get();
		select.findViewById(ResIds.character2Button).performClick();
		waitFor(5, () -> shadowOf(select).peekNextStartedActivity() != null);
		Intent wait = shadowOf(select).getNextStartedActivity();
		assertEquals(MPWaitActivity.class.getName(), wait.getComponent().getClassName());
		String game = GameSession.gameId;
		// The server answers "8" while only the host is in the game; after the host cancels it
		// answers "9" (see below).
		assertEquals("8", call("checkgame_ready.php?g=" + game));

		MPWaitActivity w = Robolectric.buildActivity(MPWaitActivity.class, wait).setup().get();
		idle(7);
		// After 7 seconds of looper time, the wait screen shows "07", the elapsed seconds as two
		// digits.
		waitFor(3, () -> text(w, ResIds.timerText).equals("07"));
		assertEquals("---", text(w, ResIds.player2Name));
		// Carol joins the same game, which makes her player 2.
		assertEquals(game, join(carol, 2));
		waitFor(7, () -> text(w, ResIds.player2Name).equals("Carol"));
		assertEquals("Bob", text(w, ResIds.player1Name));
		assertEquals("Alyssa", text(w, ResIds.player1Class));
		assertEquals("Haggar", text(w, ResIds.player2Class));
		assertEquals("0/0", text(w, ResIds.player2Stats));
		assertEquals(DrawableIds.androidIcon, shadowOf(((ImageView) w.findViewById(ResIds.player1PlatformIcon)).getDrawable()).getCreatedFromResId());
		assertEquals(DrawableIds.windowsPhoneIcon, shadowOf(((ImageView) w.findViewById(ResIds.player2PlatformIcon)).getDrawable()).getCreatedFromResId());
		// With both players present, the 3-2-1 countdown runs on real timers and then starts
		// MPGameActivity.
		waitFor(5, () -> shadowOf(w).peekNextStartedActivity() != null);
		assertEquals(MPGameActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		// The host is player 1; the session holds both players for the match
		assertEquals(1, GameSession.playerNumber);
		assertEquals(bob, GameSession.player1Id);
		assertEquals(carol, GameSession.player2Id);
		// Character button 2 gave hero 1 (Alyssa), and Carol joined with hero 2 (Haggar).
		assertEquals(1, GameSession.player1Hero);
		assertEquals(2, GameSession.player2Hero);
		assertEquals(5, GameSession.gameLevel);
	}

	@Test
	public void nobodyWithinSixtySecondsGivesUpAndLeavingCancelsTheGame() throws Exception {
		GameSession.gameId = join(bob, 0);
		ActivityController<MPWaitActivity> wait = Robolectric.buildActivity(MPWaitActivity.class).setup();
		// A second resume replaces the wait and poll timers, cancelling the first ones
		Timer first = get(wait.get(), "waitTimer", Timer.class);
		// Both timers are read before the second resume, so the old instances can be checked
		// afterwards.
		Timer poll = get(get(wait.get(), "controller", Object.class), "timer", Timer.class);
		wait.pause().resume();
		for (Timer t : new Timer[] { first, poll })
			assertThrows(IllegalStateException.class, () -> t.schedule(new TimerTask() {
				public void run() {
				}
			}, 0));
		// 61 seconds of looper time pass the 60 s limit, so the wait screen gives up with a toast.
		idle(61);
		waitFor(3, () -> wait.get().isFinishing());
		assertEquals("Sorry, could not find any player. Try again later.", ShadowToast.getTextOfLatestToast());

		String game = join(bob, 0);
		GameSession.gameId = game;
		ActivityController<MPWaitActivity> left = Robolectric.buildActivity(MPWaitActivity.class).setup();
		// Back, then destroying the activity, cancels the game on the server and clears
		// GameSession.gameId.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		waitFor(3, () -> "9".equals(ready(game)));
		assertNull(GameSession.gameId);
	}

	private String ready(String game) {
		try {
			return call("checkgame_ready.php?g=" + game);
		} catch (Exception e) {
			// Null instead of an exception lets waitFor keep polling.
			return null;
		}
	}

	// ---- the match: Bob hosts (player 1) against Carol, whose part is played by HTTP calls

	private String game;
	private MPGameActivity activity;
	private MPGameView view;
	private MultiplayerLevel engine;

	@After
	public void stopMatch() throws Exception {
		// A match left running would keep polling the next test's server
		if (view != null) {
			// Ends the game thread and its polling before the next test's server starts.
			view.surfaceDestroyed(view.getHolder());
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name, Class<T> type) throws Exception {
		// Walks up the class chain and returns the first field with that name. If no class has it,
		// the loop goes past Object and throws on a null class.
		for (Class<?> c = o.getClass();; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name)) {
					// Needed because the fields read are private.
					f.setAccessible(true);
					return (T) f.get(o);
				}
	}

	/** Both join, the wait screen opens the match and its surface starts the game thread. */
	private void startMatch() throws Exception {
		// Both join before the wait screen opens, so it sees two players at once and goes straight
		// into the countdown.
		game = join(bob, 0);
		join(carol, 1);
		GameSession.gameId = game;
		MPWaitActivity w = Robolectric.buildActivity(MPWaitActivity.class).setup().get();
		// The limit of 6 covers the real-time 3-2-1 countdown.
		waitFor(6, () -> shadowOf(w).peekNextStartedActivity() != null);
		activity = Robolectric.buildActivity(MPGameActivity.class, shadowOf(w).getNextStartedActivity()).setup().get();
		view = activity.gameView;
		engine = get(view, "engine", MultiplayerLevel.class);
		// Robolectric gives the view no real surface, so surfaceCreated is called by hand to start
		// the game thread.
		view.surfaceCreated(view.getHolder());
	}

	interface Cond {
		boolean ok() throws Exception;
	}

	/** Moves the engine's clock 100 ms a step, giving the game thread, tasks and polls real time. */
	private void until(String what, Cond done) throws Exception {
		// 1500 steps of 100 ms make 150 s of looper time, enough for the 40 s and 60 s waits. The
		// 15 ms sleep per step adds roughly 22 s of real time for the game thread and polls.
		for (int i = 0; i < 1500; i++) {
			// The check runs under the engine's lock, the same lock playCard holds while it edits
			// a card.
			synchronized (engine) {
				if (done.ok()) return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(15);
		}
		fail("never reached: " + what);
	}

	private void untilState(GameState s) throws Exception {
		until(s.name(), () -> engine.state == s);
	}

	private CardTableView field(boolean player) throws Exception {
		// "cpuField" holds the opponent's cards and "playerField" holds Bob's.
		return get(engine, player ? "playerField" : "cpuField", CardTableView.class);
	}

	private void tap(Rect r) {
		// A single ACTION_DOWN at the rectangle's centre is all the view needs for a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
	}

	/** Taps the player's card in slot (made card id first), then the play button of its zoom. */
	private void playCard(int slot, int id) throws Exception {
		CardTableView table = field(true);
		synchronized (engine) {
			// Overwrites the card id under the engine lock, so the card played, and its effect, is
			// fixed for the test.
			table.cards[slot].cardId = id;
		}
		tap(table.cards[slot].homeRect);
		until("zoom", () -> table.state == TablePhase.CardZoomed);
		// In this flow, the tap on closeButtonRect is what plays the zoomed card.
		tap(get(table, "closeButtonRect", Rect.class));
	}

	private String movesFor(int player) throws Exception {
		// The move waiting for the given player, or "0" when there is none.
		return call("checkgame_move.php?g=" + game + "&p=" + player);
	}

	@Test
	public void ownMoveReachesTheServerAndTheCountdownPlaysByItself() throws Exception {
		startMatch();
		untilState(GameState.PlayerPlayTurn);
		StatCard opponent = engine.getCpuHand();
		// getAttack on the opponent's StatCard is the value that card 18's damage lowers.
		int life = opponent.getAttack();
		// Card 18: 4 damage to the opponent
		playCard(0, 18);
		until("sent", () -> opponent.getAttack() == life - 4);
		// The move as Carol sees it: card 18 from slot 0, ending in p for played.
		assertEquals("18_0_1_p", movesFor(2));
		untilState(GameState.CpuPlayingCard);
		// Carol answers with card 42 played, which hands the turn back to Bob.
		assertEquals("1", call("sendmove.php?g=" + game + "&d=" + carol + "&p=2&i=1&t=42&m=p"));

		untilState(GameState.PlayerPlayTurn);
		assertEquals("0", movesFor(2));
		// Nothing touched: after 8 s a card is played or discarded by itself
		until("auto move", () -> engine.state != GameState.PlayerPlayTurn);
		// The sent move may end in p or d, since the automatic move can play or discard.
		until("auto move sent", () -> movesFor(2).matches("\\d+_\\d_3_[pd]"));
	}

	@Test
	public void opponentsMoveIsShownAndAppliedAndNoneWithinFortySecondsWins() throws Exception {
		startMatch();
		untilState(GameState.PlayerPlayTurn);
		// Card 42: 4 magic for the player, nothing for the opponent
		playCard(0, 42);
		until("sent", () -> movesFor(2).startsWith("42_0_1_p"));
		StatCard me = engine.getPlayerHand();
		int life = me.getAttack();
		assertEquals("1", call("sendmove.php?g=" + game + "&d=" + carol + "&p=2&i=2&t=18&m=p"));
		// Carol's card 18 appears zoomed in slot 2 of the opponent's field before its damage is
		// applied.
		until("shown", () -> field(false).cards[2] != null && field(false).cards[2].cardId == 18 && field(false).state == TablePhase.CardZoomed);
		until("applied", () -> me.getAttack() == life - 4);

		untilState(GameState.PlayerPlayTurn);
		playCard(0, 42);
		untilState(GameState.CpuPlayingCard);
		// SystemClock here is Robolectric's clock, so the win must come at least 40 s of looper
		// time after Carol's turn began.
		long start = SystemClock.uptimeMillis();
		until("won", () -> engine.state == GameState.LevelComplete);
		assertTrue(SystemClock.uptimeMillis() - start >= 40000);
		until("end screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent end = shadowOf(activity).getNextStartedActivity();
		assertEquals(MPEndGameActivity.class.getName(), end.getComponent().getClassName());
		// "mpendgmw" is present only after a win, and the loss tests assert that it is absent.
		assertTrue(end.hasExtra("mpendgmw"));
		assertTrue(call("gameshistory.php?p=" + bob).startsWith(game + "_1_"));
	}

	private void surrenderDialog() {
		// Back, then the options menu's surrender item, brings up the confirm dialog.
		activity.onBackPressed();
		activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, new RoboMenu(activity));
		shadowOf(activity).clickMenuItem(ResIds.menuSurrender);
	}

	@Test
	public void surrenderIsConfirmedOrCancelled() throws Exception {
		startMatch();
		untilState(GameState.PlayerPlayTurn);
		surrenderDialog();
		// The match holds while the dialog is up: the 8 s countdown does not run
		idle(10);
		Thread.sleep(200);
		assertEquals(GameState.PlayerPlayTurn, engine.state);
		ShadowDialog.getLatestDialog().findViewById(ResIds.cancelButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// It plays on into the opponent's turn, where surrendering also stops the move poll
		untilState(GameState.CpuPlayingCard);

		surrenderDialog();
		ShadowDialog.getLatestDialog().findViewById(ResIds.okButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		until("end screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(GameState.LevelGameOver, engine.state);
		// Surrendering in the opponent's turn leaves the connection's timer null.
		assertNull(get(get(engine, "connection", Object.class), "timer", Object.class));
		assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("mpendgmw"));
		// Carol's history records the game as won by surrender.
		assertTrue(call("gameshistory.php?p=" + carol).matches(game + "_1_.*_WON_surrender"));
	}

	@Test
	public void serverRepliesEndTheMatch() throws Exception {
		// The opponent's turn: the poll answers "4" (the opponent reported a win) and the match is lost
		startMatch();
		untilState(GameState.PlayerPlayTurn);
		playCard(0, 42);
		until("sent", () -> movesFor(2).startsWith("42_0_1_p"));
		// Carol reports herself as winner; Bob's move poll then ends the match as a loss.
		assertEquals("1", call("gameend.php?g=" + game + "&d=" + carol + "&p=2"));
		until("end screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(GameState.LevelGameOver, engine.state);
		assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("mpendgmw"));
		// Called here so the old surface's thread ends before startMatch replaces game, activity,
		// view and engine.
		stopMatch();

		// The opponent surrendered: the next move sent is answered "3" and wins
		startMatch();
		untilState(GameState.PlayerPlayTurn);
		// Carol gives up first, so the reply to Bob's next move wins the match.
		assertEquals("1", call("sendgiveup.php?g=" + game + "&p=2"));
		playCard(1, 42);
		until("end screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(GameState.LevelComplete, engine.state);
		assertTrue(shadowOf(activity).getNextStartedActivity().hasExtra("mpendgmw"));
		stopMatch();

		// A win whose message arrives once the surface is gone is still reported
		startMatch();
		view.surfaceDestroyed(view.getHolder());
		// Message 2 is delivered by hand after the surface is gone, and it must still open the end
		// screen with the win extra.
		view.handleGameMessage(Message.obtain(null, 2));
		until("end screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		assertTrue(shadowOf(activity).getNextStartedActivity().hasExtra("mpendgmw"));
	}

	@Test
	public void endScreenShowsBothPlayersStatsAndGrantsCardsByLevel() throws Exception {
		game = join(bob, 0);
		join(carol, 2);
		// Bob reports himself as winner before the end screen loads its stats.
		assertEquals("1", call("gameend.php?g=" + game + "&d=" + bob + "&p=1"));
		// As the wait screen left the session
		GameSession.gameId = game;
		GameSession.player1Id = bob;
		GameSession.player2Id = carol;
		AchievementManager.loadAchievements();
		// Runs anything that loading achievements posted to the looper.
		shadowOf(Looper.getMainLooper()).idle();
		ActivityController<MPEndGameActivity> c = Robolectric.buildActivity(MPEndGameActivity.class, new Intent().putExtra("mpendgmw", "yes")).setup();
		MPEndGameActivity end = c.get();
		waitFor(5, () -> shown(end, ResIds.endGameStatsSection));
		assertEquals("Game Won!", text(end, ResIds.gameResultText));
		assertEquals("Bob", text(end, ResIds.playerNameText));
		assertEquals("Carol", text(end, ResIds.opponentNameText));
		// Bob joined with hero 0 (Albert) and Carol with hero 2 (Haggar).
		assertEquals("Albert", text(end, ResIds.playerTitleText));
		assertEquals("Haggar", text(end, ResIds.opponentTitleText));
		assertEquals("3", text(end, ResIds.playerScoreText));
		assertEquals("0", text(end, ResIds.opponentScoreText));
		assertEquals("1/1", text(end, ResIds.playerProgressText));
		assertEquals("0/1", text(end, ResIds.opponentProgressText));
		assertEquals(DrawableIds.platformWindowsPhone, shadowOf(((ImageView) end.findViewById(ResIds.opponentPlatformImage)).getDrawable()).getCreatedFromResId());
		// The first won game unlocks an achievement that adds one card.
		assertEquals("Achievement unlocked! 1 new card added!", text(end, ResIds.achievementsText));
		c.pause().stop().destroy();
		// Destroying the end screen clears the session's game id.
		assertNull(GameSession.gameId);
	}
}
