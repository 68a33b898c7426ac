/*
 * Robolectric tests of the multiplayer lobby, MPMainActivity, and of the high-score and history
 * screens it opens. They run against the server from ServerTestBase, which the tests also call
 * directly to create players and finished games. Each test first sets up data on the server, then
 * opens the lobby with open(), which waits until the first server reply has made one of three
 * panels visible. After that it reads TextViews, toasts and started intents. shown and text are
 * static because MatchTest imports them. One test replaces the server with a JDK HttpServer to see
 * how GameController sends login and join requests.
 */
package com.lanleria.mcardbase.multi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleria.mcardbase.DrawableIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.common.StoreLauncher;
import com.lanleria.mcardbase.game.CharSelectionActivity;
import com.lanleria.mcardbase.multi.match.GameController;
import com.lanleria.mcardbase.multi.match.RestClient;
import com.lanleria.mcardbase.multi.session.GameSession;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the lobby's jobs from the menu's Multiplayer screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest extends ServerTestBase {
	/**
	 * The exact toast text for a name already used on the server; "taken" triggers it against
	 * "Taken", so the check ignores case.
	 */
	private static final String TAKEN = "This player name already exists, please choose another name.";
	private MPMainActivity lobby;

	private void open() throws Exception {
		// The lobby's panels change only after its server reply arrives, so open() polls until the
		// main, nickname or error panel is visible.
		lobby = Robolectric.buildActivity(MPMainActivity.class).setup().get();
		waitFor(5, () -> shown(lobby, ResIds.mainPanel) || shown(lobby, ResIds.nicknamePanel) || shown(lobby, ResIds.errorPanel));
	}

	static boolean shown(android.app.Activity a, int id) {
		// Expects the id to exist in the layout; findViewById returning null would throw here.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(android.app.Activity a, int id) {
		// Goes through the decor view so activities and list rows share one text helper.
		return text(a.getWindow().getDecorView(), id);
	}

	private String player(String device, String name, String platform) throws Exception {
		// Creates a player for a device (d), name (n) and platform (t); the reply is that player's
		// id.
		return call("createplayer.php?d=" + device + "&n=" + name + "&t=" + platform);
	}

	/** A game between two players, host first, that the given player number won. */
	private void finishedGame(String host, String guest, int winner) throws Exception {
		// The host joins with character 0 and the guest with 1. The guest's join must return the
		// same game id, so both players are in one game.
		String g = call("joingame.php?p=" + host + "&v=mcb1&h=0&d=20&l=5");
		assertEquals(g, call("joingame.php?p=" + guest + "&v=mcb1&h=1&d=20&l=5"));
		// Reports the end from the host, with winner as player number 1 or 2; the server answers
		// "1".
		assertEquals("1", call("gameend.php?g=" + g + "&d=" + host + "&p=" + winner));
	}

	@Test
	public void firstVisitShowsCountersAndCreatesPlayer() throws Exception {
		// Only another device owns a player, so this device has none and gets the nickname panel.
		player("device-2", "Taken", "WP7");
		open();
		assertTrue(shown(lobby, ResIds.nicknamePanel));
		// The second number is the daily game limit; after setDailyLimit(1) in a later test it
		// reads "1/1".
		assertEquals("0/5", text(lobby, ResIds.dailyGamesText));
		assertEquals("0/0/0", text(lobby, ResIds.recordText));
		EditText nick = lobby.findViewById(ResIds.nicknameInput);
		// The suggested nickname is "Player" followed by six digits.
		assertTrue(nick.getText().toString().matches("Player\\d{6}"));
		nick.setText("taken");
		lobby.findViewById(ResIds.optionButton).performClick();
		waitFor(5, () -> TAKEN.equals(ShadowToast.getTextOfLatestToast()));
		// The surrounding spaces are trimmed, so the name is saved and shown as "Alice".
		nick.setText(" Alice ");
		lobby.findViewById(ResIds.optionButton).performClick();
		waitFor(5, () -> shown(lobby, ResIds.mainPanel));
		assertEquals("Alice", text(lobby, ResIds.serverKeyText));
		// gamelogin for this device answers "<id>_<name>", which proves that the player was
		// created with the trimmed name.
		assertEquals(GameSession.playerId + "_Alice", call("gamelogin.php?d=device-1&a=mcb1&o=AND.1"));
	}

	@Test
	public void laterVisitLogsInAndKeepsNewInfoMessage() throws Exception {
		String carol = player("device-2", "Carol", "WP7");
		String bob = player("device-1", "Bob", "AND.1");
		// Bob hosts and wins as player 1, giving one game today and a 1/0/0 record.
		finishedGame(bob, carol, 1);
		server.addInfoMessage("Maintenance at noon");
		open();
		assertTrue(shown(lobby, ResIds.mainPanel));
		assertEquals(bob, GameSession.playerId);
		assertEquals("Bob", text(lobby, ResIds.serverKeyText));
		assertEquals("1/5", text(lobby, ResIds.dailyGamesText));
		assertEquals("1/0/0", text(lobby, ResIds.recordText));
		// The notice is set after the panel appears, so the test waits for it.
		waitFor(5, () -> text(lobby, ResIds.noticeText).equals("Maintenance at noon"));
		SharedPreferences kept = lobby.getSharedPreferences("mcinfomessages", 0);
		// The lobby stores the message number and text under "mcinfomessages".
		assertEquals(1, kept.getInt("lastmessagenum", 0));
		assertEquals("Maintenance at noon", kept.getString("lastmessagetext", null));
	}

	private void rename(String name) {
		lobby.findViewById(ResIds.settingsButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		// A 26-letter string is typed to show that the input keeps only 20 characters.
		input.setText("abcdefghijklmnopqrstuvwxyz");
		assertEquals(20, input.length());
		input.setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void renameRefusesTakenNameAndSavesAnother() throws Exception {
		player("device-2", "Carol", "WP7");
		player("device-1", "Bob", "AND.1");
		open();
		// "carol" is refused because Carol exists, even with different case, and the shown name
		// stays "Bob".
		rename("carol");
		waitFor(5, () -> TAKEN.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Bob", text(lobby, ResIds.serverKeyText));
		rename("Dave");
		waitFor(5, () -> "Name updated.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Dave", text(lobby, ResIds.serverKeyText));
		assertEquals(GameSession.playerId + "_Dave", call("gamelogin.php?d=device-1&a=mcb1&o=AND.1"));
	}

	@Test
	public void highScoresShowOwnRowAndListOrPlayerNotFound() throws Exception {
		String carol = player("device-2", "Carol", "WP7");
		String bob = player("device-1", "Bob", "AND.1");
		// Carol, the guest, wins as player 2, so Bob has 0 points, 1 game played and 1 loss, and
		// ranks 2nd.
		finishedGame(bob, carol, 2);
		open();
		lobby.findViewById(ResIds.secondActionButton).performClick();
		// Robolectric does not launch started activities, so the test builds the scores screen
		// from the intent the lobby sent.
		MPHighScoresActivity scores = Robolectric.buildActivity(MPHighScoresActivity.class, shadowOf(lobby).getNextStartedActivity()).setup().get();
		waitFor(5, () -> shown(scores, ResIds.scoresListSection));
		assertEquals("2", text(scores, ResIds.scoresRankText));
		assertEquals("0", text(scores, ResIds.scoresPointsText));
		assertEquals("1", text(scores, ResIds.scoresPlayedText));
		assertEquals("1", text(scores, ResIds.scoresLossesText));
		assertEquals(DrawableIds.platformAndroid, shadowOf(((ImageView) scores.findViewById(ResIds.scoresPlatformImage)).getDrawable()).getCreatedFromResId());
		ListView list = scores.findViewById(ResIds.scoresList);
		assertEquals(2, list.getAdapter().getCount());
		// The row view is built straight from the adapter, since nothing has laid the list out.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Carol", text(first, ResIds.nameText));
		assertEquals("3", text(first, ResIds.pointsText));
		assertEquals(DrawableIds.windowsPhoneIcon, shadowOf(((ImageView) first.findViewById(ResIds.platformIcon)).getDrawable()).getCreatedFromResId());

		// An id the server does not know makes the scores screen show its error section.
		GameSession.playerId = "4242";
		MPHighScoresActivity none = Robolectric.buildActivity(MPHighScoresActivity.class).setup().get();
		waitFor(5, () -> shown(none, ResIds.scoresErrorSection));
		assertEquals("Player not found in the server.", text(none, ResIds.scoresErrorText));
	}

	@Test
	public void gamesHistoryListsGamesOrShowsEmptyPanel() throws Exception {
		String carol = player("device-2", "Carol", "WP7");
		player("device-1", "Bob", "AND.1");
		open();
		lobby.findViewById(ResIds.actionButton).performClick();
		Intent history = shadowOf(lobby).getNextStartedActivity();
		MPGamesHistoryActivity empty = Robolectric.buildActivity(MPGamesHistoryActivity.class, history).setup().get();
		// With no finished games, the history screen shows its empty section.
		waitFor(5, () -> shown(empty, ResIds.historyEmptySection));

		finishedGame(GameSession.playerId, carol, 2);
		// The same intent is used again after a game is added, so the new screen loads the list
		// fresh.
		MPGamesHistoryActivity games = Robolectric.buildActivity(MPGamesHistoryActivity.class, history).setup().get();
		waitFor(5, () -> shown(games, ResIds.historyListSection));
		ListView list = games.findViewById(ResIds.historyList);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// Bob, the host, lost to Carol, so the row reads LOST with the Android icon for him and
		// the Windows Phone icon for her.
		assertEquals("LOST", text(row, ResIds.resultText));
		assertEquals("0", text(row, ResIds.scoreText));
		assertEquals("3", text(row, ResIds.historyPointsText));
		assertFalse(text(row, ResIds.dateText).isEmpty());
		assertEquals(DrawableIds.androidIcon, shadowOf(((ImageView) row.findViewById(ResIds.playerPlatformIcon)).getDrawable()).getCreatedFromResId());
		assertEquals(DrawableIds.windowsPhoneIcon, shadowOf(((ImageView) row.findViewById(ResIds.opponentPlatformIcon)).getDrawable()).getCreatedFromResId());
		assertEquals(DrawableIds.difficultyQuickIcon, shadowOf(((ImageView) row.findViewById(ResIds.playerDifficultyIcon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void playOpensDifficultyThenCharSelectionOrOffersUpgradeAtLimit() throws Exception {
		String carol = player("device-2", "Carol", "WP7");
		String bob = player("device-1", "Bob", "AND.1");
		open();
		lobby.findViewById(ResIds.viewButton).performClick();
		Dialog difficulty = ShadowDialog.getLatestDialog();
		assertTrue(difficulty instanceof DifficultyDialog);
		// Medium leads to character selection marked multiplayer ("csa_mp") and sets
		// GameSession.heroLevel to 10.
		difficulty.findViewById(ResIds.mediumButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(lobby).getNextStartedActivity();
		assertEquals(CharSelectionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("yes", next.getStringExtra("csa_mp"));
		assertEquals(10, GameSession.heroLevel);

		// With a limit of 1 and one game played, the lobby shows "1/1" and Play offers the store
		// instead of the difficulty dialog.
		server.setDailyLimit(1);
		finishedGame(bob, carol, 1);
		// The limit offer is checked with unleashed turned off.
		GlobalState.unleashed = false;
		open();
		assertEquals("1/1", text(lobby, ResIds.dailyGamesText));
		lobby.findViewById(ResIds.viewButton).performClick();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertFalse(offer instanceof DifficultyDialog);
		// OK in the offer starts a view intent for StoreLauncher.storeUrl.
		offer.findViewById(ResIds.okButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(StoreLauncher.storeUrl, shadowOf(lobby).getNextStartedActivity().getDataString());
	}

	@Test
	public void loginAndJoinPostThePasswordOutsideTheAddress() throws Exception {
		List<String> seen = new CopyOnWriteArrayList<>();
		// Port 0 takes any free port; each request is logged as method, URI and body, then
		// answered 200 with length -1, meaning no body.
		HttpServer spy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		spy.createContext("/", ex -> {
			seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		spy.start();
		RestClient.serverAddress = "http://127.0.0.1:" + spy.getAddress().getPort();
		GameSession.deviceId = "device-1";
		GameSession.platform = "AND.1";
		GameSession.playerId = "1001";
		// The session is filled by hand, as the lobby would fill it, since no lobby runs in this
		// test.
		GameSession.password = GlobalState.password;
		GameController controller = new GameController();
		// Empty listeners give the controller's callbacks somewhere to go.
		controller.onLoginListener = r -> { };
		controller.onJoinGameListener = r -> { };
		controller.login();
		controller.joinGame();
		try {
			// The finally block stops the spy even if fewer than two requests arrive, so the port
			// is freed.
			waitFor(5, () -> seen.size() == 2);
		} finally {
			spy.stop(0);
		}
		// The path must be followed directly by a space, so a query string fails the match; a=mcb1
		// must then appear in the body. The check expects login to be logged before join.
		assertTrue(seen.get(0), seen.get(0).matches("POST /gamelogin\\.php .*a=mcb1.*"));
		assertTrue(seen.get(1), seen.get(1).matches("POST /joingame\\.php .*v=mcb1.*"));
	}

	@Test
	public void serverDownShowsErrorPanel() throws Exception {
		// Nothing is expected to answer on this port, so the lobby must show its error panel and
		// message.
		RestClient.serverAddress = "http://127.0.0.1:1";
		open();
		assertTrue(shown(lobby, ResIds.errorPanel));
		assertEquals("There has been a problem communicating with the server. Check your internet connection.", text(lobby, ResIds.errorText));
	}
}
