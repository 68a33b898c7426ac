// Stand-in for the game's server (ws.cardserver.example and api.cardplay.example), which is not
// rebuilt. JDK only (com.sun.net.httpserver), bound to 127.0.0.1. It answers the fifteen endpoints
// the app calls, GET queries and (gamelogin, joingame) POST forms alike (RestClient swaps the scheme
// and host of every URL for RestClient.serverAddress, the paths stay as written: /gamecounter.php
// ... /cancelgame.php), in the formats the app parses, from state held in memory (players, games,
// moves, results, info messages); nothing is canned and nothing is stored on disk. Replies are
// plain UTF-8 text without a final newline; the HTTP status is always 200 (the app ignores it).
//
// Start: GameServer.start(port) (0 = a free port), getPort(), stop(); main(args) listens on
// args[0] (default 8123), prints the address, and posts every line typed on its input as an info
// message. The operator's two settings: addInfoMessage(text), setDailyLimit(n) (default 5).
//
// Common rules. "999" = missing or bad parameters (the app shows its parameter message). Player ids
// count from 1001 and game ids from 5001, so no id is ever one of the reply codes 3/4/5/8/9/996-999.
// Names and texts have '_' and '|' replaced by '-' (both are the app's field separators).
// The password the app sends (a on login) must be "mcb1" (GlobalState.password); any other is a
// too-old version ("8"). f=1 (counter) and e=1 (login), sent only in the app's test mode, are
// accepted and change nothing.
//
//  endpoint             params (in order)       reply
//  gamecounter.php      [f], x                  playedToday_dailyLimit_wins_losses_draws. It carries
//                                               no id: it answers for the device last seen (login or
//                                               createplayer) from the caller's address; none yet:
//                                               0_limit_0_0_0. playedToday = games started today
//                                               (not cancelled); W/L/D over finished games.
//  gamelogin.php        d, a, o, [e], x         "8" wrong password; "9" unknown device;
//                                               else playerId_name (o, the platform tag, is kept)
//  infomessages.php     m, x                    "5" no message numbered above m; else num_text of
//                                               the newest message (numbered from 1)
//  createplayer.php     d, n, t, x              "8" name taken (case-insensitive); else the player
//                                               id (a known device keeps its id and takes the name)
//  updateplayer.php     i, n, x                 "9" unknown player; "8" name taken; "1" renamed
//  highscores.php       p, x                    "5" unknown player; else own entry, then '|' and the
//                                               top 50 entries joined by '|'. Entry (9 fields):
//                                               0 rank 1 name 2 points (3 a win, 1 a draw)
//                                               3 wins 4 losses 5 draws 6 platform tag
//                                               7 games played (finished) 8 turns (moves sent, all
//                                               games). Rank: points, then wins, fewer losses, id.
//  gameshistory.php     p, x                    "999" unknown player; "5" no finished game; else
//                                               records, newest first (50 at most), joined by '|',
//                                               seen from p ("you"), 14 fields:
//                                               0 game id 1 result: 1 you won, 2 opponent won,
//                                               0 draw 2 your player id 3 your difficulty (0 quick,
//                                               1 medium, 2 long: level 5/10/15) 4 your points from
//                                               the game (3/1/0) 5 your platform 6 opponent's player
//                                               id 7 opponent's points 8 opponent's platform
//                                               9 opponent's difficulty 10 started and 11 ended, as
//                                               yyyy-MM-dd HH:mm:ss 12 WON/LOST/DRAW
//                                               13 how it ended: finished, surrender or disputed
//  joingame.php         p, v, h, d, l, x        the game id. Joins the oldest waiting game of the
//                                               same level l (hosted by someone else, waiting less
//                                               than 60 s, the app's wait) as player 2, or opens a
//                                               new one as its host, player 1 (dropping the
//                                               player's own older waiting games). h = character
//                                               0..2, d = deck size, l = level. "999" unknown player
//  checkgame_ready.php  g (raw), x              "9" unknown or cancelled game; "8" still waiting;
//                                               else the 19 fields below
//  checkgame_move.php   g, p (raw), x           p = the poller's player number. The opponent's moves
//                                               are queued for p and each is handed out once:
//                                               cardId_slot_moveNumber_m (m "p" play, "d" discard;
//                                               moveNumber counts both players' moves from 1). With
//                                               none queued: "4" the game ended and p lost (or it
//                                               is a draw), "3" p won (the opponent surrendered or
//                                               left), "0" nothing yet. "999" unknown game.
//  sendmove.php         g, d, p, i, t, m, x     i = slot, t = card id, m = d|p. "9" not a player of
//                                               this started game (or p is not d's number); "4"/"3"
//                                               the game already ended and p lost / won (the move
//                                               is dropped); "1" queued for the opponent.
//  sendgiveup.php       g, p, x                 "1": p surrenders, the opponent wins; "9" bad game
//  gameend.php          g, d, p, x              p = the winner's player number as d sees it. The
//                                               first report decides; when both players report
//                                               different winners (and nobody surrendered) the game
//                                               is a draw. "1" taken; "9" not a player of a started
//                                               game.
//  gamestats.php        p, o, x                 "999" unknown p or o; else 14 fields, A = p, B = o:
//                                               0/1 names 2/3 titles (the character of their latest
//                                               game) 4/5 points 6/7 wins (the progress: the app
//                                               grants cards by it) 8/9 games played (the progress
//                                               maximum) 10/11 platform tags 12/13 moves sent in
//                                               their latest game
//  cancelgame.php       g, x                    "1". A waiting game is dropped; a started one ends
//                                               without a result (it counts for nobody) and the
//                                               player still in it hears "3" (won).
//
// "4"/"3": in sendmove and checkgame_move "4" sets the first flag and "3" the second, and both
// consumers (MultiplayerLevel.onSendMoveResult and handleTurn) test the lose flag first, then the win
// flag; so "4" = you lost, "3" = you won. The 40 s move limit and the 60 s wait are the app's own:
// the server keeps no clock on moves.
//
// Ready reply (checkgame_ready.php), 19 fields joined by '_', the same for both players; player 1
// is the host (the one who opened the game), player 2 the one who joined. Types follow
// GameController.checkReady's parse (ints at 1, 2, 9, 10, 18); names are MPWaitActivity's
// (GameCheckResult) and, in brackets, the GameSession field the wait screen puts them in:
//   0: player1Id       (GameSession.player1Id)
//   1: player1Deck     int, deck size from the join's d (GameSession.player1Deck)
//   2: player1Hero     int, character 0..2 from the join's h (GameSession.player1Hero)
//   3: player1Name
//   4: player1Class    the character's name (Albert, Alyssa, Haggar)
//   5: player1Wins     finished games won
//   6: player1Games    finished games played
//   7: player1Platform platform tag from login/createplayer (e.g. AND.15)
//   8: player2Id
//   9: player2Deck     int
//  10: player2Hero     int
//  11: player2Name
//  12: player2Class
//  13: player2Wins
//  14: player2Games
//  15: player2Platform
//  16: game id         (not read by the wait screen)
//  17: start time      yyyy-MM-dd HH:mm:ss (not read by the wait screen)
//  18: level           int, the game's level 5/10/15 from the join's l (GameSession.gameLevel; the
//                      match reads it as both players' level)
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GameServer {
	private static final String PASSWORD = "mcb1";
	private static final String[] CHARACTERS = { "Albert", "Alyssa", "Haggar" };
	private static final long WAIT_MS = 60000;
	private static final int LIST_MAX = 50;

	private static final class Player {
		String id, device, name, platform;
	}

	private static final class Side {
		Player player;
		int character, deck, moves, reported;
		final ArrayDeque<String> inbox = new ArrayDeque<>();
	}

	private static final class Game {
		String id;
		int level, moves;
		long created, started, ended;
		final Side[] sides = new Side[2];
		boolean cancelled;
		int winner; // 0 not decided, 1 or 2 the winner's number, 3 a draw
		String end;

		boolean started() {
			return sides[1] != null;
		}

		int numberOf(Player p) {
			for (int i = 0; i < 2; i++)
				if (sides[i] != null && sides[i].player == p) return i + 1;
			return 0;
		}
	}

	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, Player> byAddress = new HashMap<>();
	private final Map<String, Game> games = new LinkedHashMap<>();
	private final List<String> messages = new ArrayList<>();
	private int nextPlayer = 1001, nextGame = 5001;
	private int dailyLimit = 5;

	private GameServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "gameserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::exchange);
	}

	public static GameServer start(int port) {
		try {
			GameServer server = new GameServer(port);
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public synchronized void addInfoMessage(String text) {
		messages.add(clean(text));
	}

	public synchronized void setDailyLimit(int limit) {
		dailyLimit = limit;
	}

	public static void main(String[] args) throws IOException {
		GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
		System.out.println("Game server stand-in on http://127.0.0.1:" + server.getPort()
				+ " (run the app with -Dmcardbase.server=http://127.0.0.1:" + server.getPort()
				+ "); each line typed here is posted as an info message.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;)
			if (line.trim().length() > 0) server.addInfoMessage(line.trim());
	}

	private void exchange(HttpExchange ex) throws IOException {
		String body;
		try {
			Map<String, String> q = new HashMap<>();
			// gamelogin and joingame post their parameters as a form; the rest are GET queries
			String raw = "POST".equals(ex.getRequestMethod())
					? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
					: ex.getRequestURI().getRawQuery();
			if (raw != null)
				for (String pair : raw.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0)
						q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			String path = ex.getRequestURI().getPath();
			body = answer(path.substring(path.lastIndexOf('/') + 1), q,
					ex.getRemoteAddress().getAddress().getHostAddress());
		} catch (RuntimeException e) {
			body = "999";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized String answer(String endpoint, Map<String, String> q, String address) {
		switch (endpoint) {
			case "gamecounter.php": return counter(byAddress.get(address));
			case "gamelogin.php": return login(q.get("d"), q.get("a"), q.get("o"), address);
			case "infomessages.php": return infoMessage(Integer.parseInt(q.get("m")));
			case "createplayer.php": return createPlayer(q.get("d"), clean(q.get("n")), q.get("t"), address);
			case "updateplayer.php": return updatePlayer(players.get(q.get("i")), clean(q.get("n")));
			case "highscores.php": return highScores(players.get(q.get("p")));
			case "gameshistory.php": return history(players.get(q.get("p")));
			case "joingame.php": return join(players.get(q.get("p")), Integer.parseInt(q.get("h")),
					Integer.parseInt(q.get("d")), Integer.parseInt(q.get("l")));
			case "checkgame_ready.php": return ready(games.get(q.get("g")));
			case "checkgame_move.php": return pollMove(games.get(q.get("g")), Integer.parseInt(q.get("p")));
			case "sendmove.php": return sendMove(games.get(q.get("g")), players.get(q.get("d")), Integer.parseInt(q.get("p")),
					Integer.parseInt(q.get("i")), Integer.parseInt(q.get("t")), q.get("m"));
			case "sendgiveup.php": return giveUp(games.get(q.get("g")), Integer.parseInt(q.get("p")));
			case "gameend.php": return gameEnd(games.get(q.get("g")), players.get(q.get("d")), Integer.parseInt(q.get("p")));
			case "gamestats.php": return stats(players.get(q.get("p")), players.get(q.get("o")));
			case "cancelgame.php": return cancel(games.get(q.get("g")));
			default: return "999";
		}
	}

	// ---- lobby

	private String counter(Player p) {
		if (p == null) return "0_" + dailyLimit + "_0_0_0";
		int[] r = record(p);
		LocalDate today = LocalDate.now();
		int played = 0;
		for (Game g : games.values())
			if (g.started() && !g.cancelled && g.numberOf(p) > 0 && day(g.started).equals(today)) played++;
		return played + "_" + dailyLimit + "_" + r[0] + "_" + r[1] + "_" + r[2];
	}

	private String login(String device, String password, String platform, String address) {
		if (device == null) return "999";
		if (!PASSWORD.equals(password)) return "8";
		Player p = deviceOwner(device);
		if (p == null) return "9";
		if (platform != null) p.platform = clean(platform);
		byAddress.put(address, p);
		return p.id + "_" + p.name;
	}

	private String infoMessage(int last) {
		if (messages.size() <= last) return "5";
		return messages.size() + "_" + messages.get(messages.size() - 1);
	}

	private String createPlayer(String device, String name, String platform, String address) {
		if (device == null || name == null || name.length() == 0) return "999";
		Player p = deviceOwner(device);
		Player holder = nameOwner(name);
		if (holder != null && holder != p) return "8";
		if (p == null) {
			p = new Player();
			p.id = String.valueOf(nextPlayer++);
			p.device = device;
			players.put(p.id, p);
		}
		p.name = name;
		if (platform != null) p.platform = clean(platform);
		byAddress.put(address, p);
		return p.id;
	}

	private String updatePlayer(Player p, String name) {
		if (p == null) return "9";
		if (name == null || name.length() == 0) return "999";
		Player holder = nameOwner(name);
		if (holder != null && holder != p) return "8";
		p.name = name;
		return "1";
	}

	private String highScores(Player me) {
		if (me == null) return "5";
		List<Player> ranked = new ArrayList<>(players.values());
		Map<Player, int[]> records = new HashMap<>();
		for (Player p : ranked) records.put(p, record(p));
		ranked.sort((a, b) -> {
			int[] x = records.get(a), y = records.get(b);
			if (x[3] != y[3]) return y[3] - x[3];
			if (x[0] != y[0]) return y[0] - x[0];
			if (x[1] != y[1]) return x[1] - y[1];
			return a.id.compareTo(b.id);
		});
		StringBuilder sb = new StringBuilder(scoreEntry(ranked.indexOf(me) + 1, me, records.get(me)));
		for (int i = 0; i < ranked.size() && i < LIST_MAX; i++)
			sb.append('|').append(scoreEntry(i + 1, ranked.get(i), records.get(ranked.get(i))));
		return sb.toString();
	}

	private static String scoreEntry(int rank, Player p, int[] r) {
		return rank + "_" + p.name + "_" + r[3] + "_" + r[0] + "_" + r[1] + "_" + r[2] + "_" + text(p.platform)
				+ "_" + r[4] + "_" + r[5];
	}

	private String history(Player me) {
		if (me == null) return "999";
		List<Game> mine = new ArrayList<>();
		for (Game g : games.values())
			if (g.winner != 0 && g.numberOf(me) > 0) mine.add(0, g);
		if (mine.isEmpty()) return "5";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mine.size() && i < LIST_MAX; i++) {
			Game g = mine.get(i);
			int n = g.numberOf(me);
			Side you = g.sides[n - 1], other = g.sides[2 - n];
			int result = g.winner == 3 ? 0 : g.winner == n ? 1 : 2;
			if (i > 0) sb.append('|');
			sb.append(g.id).append('_').append(result)
					.append('_').append(you.player.id).append('_').append(difficulty(g.level))
					.append('_').append(points(result, 1)).append('_').append(text(you.player.platform))
					.append('_').append(other.player.id).append('_').append(points(result, 2))
					.append('_').append(text(other.player.platform)).append('_').append(difficulty(g.level))
					.append('_').append(date(g.started)).append('_').append(date(g.ended))
					.append('_').append(result == 1 ? "WON" : result == 2 ? "LOST" : "DRAW")
					.append('_').append(g.end);
		}
		return sb.toString();
	}

	// ---- match

	private String join(Player p, int character, int deck, int level) {
		if (p == null) return "999";
		long now = System.currentTimeMillis();
		Game found = null;
		for (Game g : games.values()) {
			if (g.started() || g.cancelled) continue;
			if (g.sides[0].player == p || now - g.created >= WAIT_MS) g.cancelled = true;
			else if (found == null && g.level == level) found = g;
		}
		Side side = new Side();
		side.player = p;
		side.character = character;
		side.deck = deck;
		if (found != null) {
			found.sides[1] = side;
			found.started = now;
			return found.id;
		}
		Game g = new Game();
		g.id = String.valueOf(nextGame++);
		g.level = level;
		g.created = now;
		g.sides[0] = side;
		games.put(g.id, g);
		return g.id;
	}

	private String ready(Game g) {
		if (g == null || g.cancelled) return "9";
		if (!g.started()) return "8";
		StringBuilder sb = new StringBuilder();
		for (Side s : g.sides) {
			int[] r = record(s.player);
			sb.append(s.player.id).append('_').append(s.deck).append('_').append(s.character)
					.append('_').append(s.player.name).append('_').append(characterName(s.character))
					.append('_').append(r[0]).append('_').append(r[4]).append('_').append(text(s.player.platform))
					.append('_');
		}
		return sb.append(g.id).append('_').append(date(g.started)).append('_').append(g.level).toString();
	}

	private String pollMove(Game g, int p) {
		if (g == null || p < 1 || p > 2) return "999";
		if (!g.started()) return "0";
		String move = g.sides[p - 1].inbox.poll();
		if (move != null) return move;
		return outcome(g, p, "0");
	}

	private String sendMove(Game g, Player d, int p, int slot, int card, String kind) {
		if (g == null || !g.started() || d == null || p < 1 || p > 2 || g.numberOf(d) != p) return "9";
		if (!"d".equals(kind) && !"p".equals(kind)) return "999";
		String over = outcome(g, p, null);
		if (over != null) return over;
		g.sides[2 - p].inbox.add(card + "_" + slot + "_" + (++g.moves) + "_" + kind);
		g.sides[p - 1].moves++;
		return "1";
	}

	/** "3" when p won or the game was dropped under him, "4" when he lost or it is a draw, else open. */
	private static String outcome(Game g, int p, String open) {
		if (g.cancelled || g.winner == p) return "3";
		if (g.winner != 0) return "4";
		return open;
	}

	private String giveUp(Game g, int p) {
		if (g == null || !g.started() || p < 1 || p > 2) return "9";
		if (g.winner == 0 && !g.cancelled) finish(g, 3 - p, "surrender");
		return "1";
	}

	private String gameEnd(Game g, Player d, int winner) {
		if (g == null || !g.started() || d == null || g.numberOf(d) == 0 || winner < 1 || winner > 2) return "9";
		if (g.cancelled) return "1";
		g.sides[g.numberOf(d) - 1].reported = winner;
		if (g.winner == 0) {
			finish(g, winner, "finished");
		} else if ("finished".equals(g.end) && g.sides[0].reported != 0 && g.sides[1].reported != 0
				&& g.sides[0].reported != g.sides[1].reported) {
			g.winner = 3;
			g.end = "disputed";
		}
		return "1";
	}

	private static void finish(Game g, int winner, String how) {
		g.winner = winner;
		g.end = how;
		g.ended = System.currentTimeMillis();
	}

	private String stats(Player a, Player b) {
		if (a == null || b == null) return "999";
		int[] x = record(a), y = record(b);
		Side sa = latestSide(a), sb = latestSide(b);
		return a.name + "_" + b.name
				+ "_" + (sa == null ? "-" : characterName(sa.character)) + "_" + (sb == null ? "-" : characterName(sb.character))
				+ "_" + x[3] + "_" + y[3] + "_" + x[0] + "_" + y[0] + "_" + x[4] + "_" + y[4]
				+ "_" + text(a.platform) + "_" + text(b.platform)
				+ "_" + (sa == null ? 0 : sa.moves) + "_" + (sb == null ? 0 : sb.moves);
	}

	private String cancel(Game g) {
		if (g != null && g.winner == 0) g.cancelled = true;
		return "1";
	}

	// ---- state helpers

	/** wins, losses, draws, points, games finished, moves sent (all games). */
	private int[] record(Player p) {
		int[] r = new int[6];
		for (Game g : games.values()) {
			int n = g.numberOf(p);
			if (n == 0) continue;
			r[5] += g.sides[n - 1].moves;
			if (g.winner == 0) continue;
			r[g.winner == 3 ? 2 : g.winner == n ? 0 : 1]++;
		}
		r[3] = 3 * r[0] + r[2];
		r[4] = r[0] + r[1] + r[2];
		return r;
	}

	private Side latestSide(Player p) {
		Side latest = null;
		for (Game g : games.values())
			if (g.started() && !g.cancelled && g.numberOf(p) > 0) latest = g.sides[g.numberOf(p) - 1];
		return latest;
	}

	private Player deviceOwner(String device) {
		for (Player p : players.values())
			if (p.device.equals(device)) return p;
		return null;
	}

	private Player nameOwner(String name) {
		for (Player p : players.values())
			if (p.name.equalsIgnoreCase(name)) return p;
		return null;
	}

	private static int points(int result, int side) {
		return result == 0 ? 1 : result == side ? 3 : 0;
	}

	private static int difficulty(int level) {
		return level <= 5 ? 0 : level <= 10 ? 1 : 2;
	}

	private static String characterName(int character) {
		return character >= 0 && character < CHARACTERS.length ? CHARACTERS[character] : String.valueOf(character);
	}

	private static String clean(String s) {
		return s == null ? null : s.trim().replace('_', '-').replace('|', '-');
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	private static String date(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	private static LocalDate day(long ms) {
		return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
	}
}
