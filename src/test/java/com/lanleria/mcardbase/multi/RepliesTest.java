/*
 * Sends GameController's ready and move polls to a local HTTP server that answers every path with
 * one chosen body. That lets the tests check how each reply is parsed. Each helper sets the body
 * and registers a listener that feeds a queue. It then starts one poll, waits up to five seconds
 * for the first result and stops polling. If nothing arrives, the helper returns null.
 */
package com.lanleria.mcardbase.multi;

import com.lanleria.mcardbase.multi.match.GameController;
import com.lanleria.mcardbase.multi.match.RestClient;
import com.lanleria.mcardbase.multi.model.GameCheckResult;
import com.lanleria.mcardbase.multi.model.StatusResponse;
import com.lanleria.mcardbase.multi.session.GameSession;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** GameController's parsing of the ready and move polls, fed replies the stand-in never sends. */
public class RepliesTest {
	private HttpServer replies;
	/**
	 * Volatile because the server's handler thread reads it while the test thread sets it before
	 * each poll.
	 */
	private volatile String reply;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which is then read back for
		// RestClient.serverAddress.
		replies = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		replies.createContext("/", ex -> {
			byte[] b = reply.getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		replies.start();
		RestClient.serverAddress = "http://127.0.0.1:" + replies.getAddress().getPort();
		// The polls need a game id in the session; its value here only has to be present.
		GameSession.gameId = "5001";
	}

	@After
	public void stop() {
		// Cleared before the server stops, so later tests cannot reach a dead address.
		RestClient.serverAddress = null;
		replies.stop(0);
	}

	private GameCheckResult ready(String body) throws Exception {
		reply = body;
		BlockingQueue<GameCheckResult> got = new LinkedBlockingQueue<>();
		GameController c = new GameController();
		c.onReadyListener = got::add;
		c.pollGameReady();
		GameCheckResult r = got.poll(5, TimeUnit.SECONDS);
		c.stopPolling();
		return r;
	}

	private StatusResponse move(String body) throws Exception {
		reply = body;
		BlockingQueue<StatusResponse> got = new LinkedBlockingQueue<>();
		GameController c = new GameController();
		c.onCheckListener = got::add;
		c.pollMove(1);
		StatusResponse r = got.poll(5, TimeUnit.SECONDS);
		c.stopPolling();
		return r;
	}

	@Test
	public void readyReply() throws Exception {
		// Seventeen fields: eight for each player (id, deck, hero, name, class, wins, games,
		// platform), then the game id, a date and the level. Deck and hero become ints, while wins
		// and games stay strings.
		GameCheckResult r = ready("1001_25_1_Bob_Alyssa_3_7_AND.15_1002_20_2_Carol_Haggar_0_1_WP7_5001_2024-01-02 10:00:00_10");
		assertTrue(r.success);
		assertEquals("1001", r.player1Id);
		assertEquals(25, r.player1Deck);
		assertEquals(1, r.player1Hero);
		assertEquals("Bob", r.player1Name);
		assertEquals("Alyssa", r.player1Class);
		assertEquals("3", r.player1Wins);
		assertEquals("7", r.player1Games);
		assertEquals("AND.15", r.player1Platform);
		assertEquals("1002", r.player2Id);
		assertEquals(20, r.player2Deck);
		assertEquals(2, r.player2Hero);
		assertEquals("WP7", r.player2Platform);
		assertEquals(10, r.level);

		// "8" leaves the result neither successful, finished nor failed.
		r = ready("8");
		assertFalse(r.success || r.finished || r.failed);
		assertTrue(ready("9").finished);
		assertFalse(ready("1001_25_1_Bob").success);
		assertEquals("There is a problem with the parameters sent to the server.", ready("999").errorMessage);
		// The deck field "x" is not a number, and the parser reports this as a communication
		// failure rather than a server error.
		r = ready("1001_x_1_Bob_Alyssa_3_7_AND.15_1002_20_2_Carol_Haggar_0_1_WP7_5001_2024_10");
		assertTrue(r.failed);
		assertEquals("There has been a problem communicating with the server. Check your internet connection.", r.errorMessage);
	}

	@Test
	public void moveReply() throws Exception {
		// Card 18, slot 2, move 7, kind "d". The bare codes then cover the other outcomes: "0" is
		// not a success, "4" is lost, "3" is won and "998" is a server error.
		StatusResponse r = move("18_2_7_d");
		assertTrue(r.success);
		assertEquals(18, r.cardId);
		assertEquals(2, r.slot);
		assertEquals(7, r.moveNumber);
		assertEquals("d", r.moveKind);
		assertFalse(r.lost || r.won);
		assertFalse(move("0").success);
		r = move("4");
		assertTrue(r.success && r.lost && !r.won);
		r = move("3");
		assertTrue(r.success && r.won && !r.lost);
		assertTrue(move("998").failed);
	}
}
