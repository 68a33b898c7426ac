/*
 * Runs the client side of a multiplayer match: public methods start background tasks or repeating
 * timer polls against the game server, and the static check methods turn each poll reply into a
 * result object for a listener. Each public method fetches its data only when its listener field
 * is set, except sendGameEnd and cancelGame, which always run. The stopped flag is shared between
 * the poll starters, stopPolling and the check methods. It is cleared when a poll starts and set
 * when polling stops. The check methods read it before and after the HTTP call so that late
 * replies are not parsed.
 */
package com.lanleria.mcardbase.multi.match;

import com.lanleria.mcardbase.multi.model.GameCheckResult;
import com.lanleria.mcardbase.multi.model.StatusResponse;
import com.lanleria.mcardbase.multi.parser.ResponseValidator;
import com.lanleria.mcardbase.multi.session.GameSession;

import java.util.Timer;

public final class GameController {
    /**
     * The single timer behind both the ready poll and the move poll; stopPolling cancels whichever
     * one is stored here.
     */
    private Timer               timer;
    /**
     * Callbacks wired in by the caller. A null field makes the matching public method do nothing,
     * except sendGameEnd and cancelGame, which never check a listener.
     */
    public CreatePlayerListener onCreatePlayerListener;
    public LoginListener        onLoginListener;
    public TurnListener         onCheckListener;
    public ResultListener       onReadyListener;
    public JoinGameListener     onJoinGameListener;
    public GameEndListener      onGameEndListener;
    public GameCounterListener  onGameCounterListener;
    public HighScoresListener   onHighScoresListener;
    public GamesHistoryListener onGamesHistoryListener;
    public SendMoveListener     onMoveListener;
    public InfoMessageListener  onInfoMessageListener;
    public PlayerUpdateListener onPlayerUpdateListener;
    public GameStatsListener    onGameStatsListener;
    /**
     * Package-private so the static check methods can read it. A true value makes them skip the
     * request entirely or drop a reply that arrives after stopPolling.
     */
    boolean                     stopped;

    // One poll of the game-ready endpoint; reports the parsed game setup to the ready listener.
    static void checkReady(GameController controller, String url) {
        if (!controller.stopped) {
            GameCheckResult failed = new GameCheckResult();
            GameCheckResult response;
            try {
                // The millisecond timestamp in x makes every poll URL distinct, so no HTTP cache
                // can answer with an earlier reply.
                String page = url + "&x=" + System.currentTimeMillis();
                RestClient client = new RestClient(page);
                client.send(HttpMethod.GET);
                // If polling stopped while the request was in flight, the listener still gets
                // called at the end, but with the blank failed object that has no flags set.
                if (!controller.stopped) {
                    String body = client.getResponseBody();
                    response = new GameCheckResult();
                    String reply = ResponseValidator.checkLength(body, response, 350);
                    if (!response.cancelled && !response.failed) {
                        ResponseValidator.checkErrorCode(reply, response);
                        if (!response.failed) {
                            // A "9" reply sets finished and leaves success false. An "8" reply
                            // leaves every flag false.
                            if (!reply.equals("9")) {
                                if (!reply.equals("8")) {
                                    String[] parts = reply.split("_");
                                    // Fewer than 19 underscore-separated fields leaves success
                                    // false with no error message. A non-numeric deck, hero or
                                    // level field makes parseInt throw, and the catch below turns
                                    // that into the connection error.
                                    if (parts.length >= 19) {
                                        response.player1Id       = parts[0];
                                        response.player1Deck     = Integer.parseInt(parts[1]);
                                        response.player1Hero     = Integer.parseInt(parts[2]);
                                        response.player1Name     = parts[3];
                                        response.player1Class    = parts[4];
                                        response.player1Wins     = parts[5];
                                        response.player1Games    = parts[6];
                                        response.player1Platform = parts[7];
                                        response.player2Id       = parts[8];
                                        response.player2Deck     = Integer.parseInt(parts[9]);
                                        response.player2Hero     = Integer.parseInt(parts[10]);
                                        response.player2Name     = parts[11];
                                        response.player2Class    = parts[12];
                                        response.player2Wins     = parts[13];
                                        response.player2Games    = parts[14];
                                        response.player2Platform = parts[15];
                                        response.gameId          = parts[16];
                                        response.startTime       = parts[17];
                                        response.level           = Integer.parseInt(parts[18]);
                                        response.success         = true;
                                    }
                                }
                            } else {
                                response.finished = true;
                            }
                        }
                    }
                } else {
                    response = failed;
                }
            } catch (Exception e) {
                failed.failed = true;
                failed.errorMessage = "There has been a problem communicating with the server. Check your internet connection.";
                response = failed;
            }
            // Reached on every path once the poll was not stopped up front, so the listener sees
            // exactly one result per poll.
            controller.onReadyListener.handleResult(response);
        }
    }

    // One poll of the move endpoint; reports the opponent's move status to the turn listener.
    static void checkMove(GameController controller, String url) {
        if (!controller.stopped) {
            StatusResponse failed = new StatusResponse();
            StatusResponse response;
            try {
                String page = url + "&x=" + System.currentTimeMillis();
                RestClient client = new RestClient(page);
                client.send(HttpMethod.GET);
                if (!controller.stopped) {
                    String body = client.getResponseBody();
                    response = new StatusResponse();
                    String reply = ResponseValidator.checkLength(body, response, 50);
                    if (!response.cancelled && !response.failed) {
                        ResponseValidator.checkErrorCode(reply, response);
                        // A "0" reply passes through with every flag false, meaning no move or
                        // outcome was reported on this poll.
                        if (!response.failed && !reply.equals("0") && reply != "0") {
                            // "4" and "3" are outcome replies that set lost or won together with
                            // success. They carry no move fields.
                            if (reply.equals("4")) {
                                response.lost = true;
                                response.success  = true;
                            } else if (reply.equals("3")) {
                                response.won = true;
                                response.success = true;
                            } else {
                                // Example: "12_3_7_a" gives cardId 12, slot 3, moveNumber 7 and
                                // moveKind "a". Extra fields past the fourth are ignored.
                                String[] parts = reply.split("_");
                                if (parts.length >= 4) {
                                    response.cardId     = Integer.parseInt(parts[0]);
                                    response.slot       = Integer.parseInt(parts[1]);
                                    response.moveNumber = Integer.parseInt(parts[2]);
                                    response.moveKind   = parts[3];
                                    response.success    = true;
                                }
                            }
                        }
                    }
                } else {
                    response = failed;
                }
            } catch (Exception e) {
                failed.failed = true;
                failed.errorMessage = "There has been a problem communicating with the server. Check your internet connection.";
                response = failed;
            }
            controller.onCheckListener.handleTurn(response);
        }
    }

    /**
     * Cancels any earlier timer before scheduling, so only one ready poll runs. The first poll
     * fires immediately and then repeats every 5000 ms.
     */
    public final void pollGameReady() {
        if (this.onReadyListener != null) {
            this.stopped = false;
            String page = "https://ws.cardserver.example/checkgame_ready.php?g=" + GameSession.gameId;
            if (this.timer != null) this.timer.cancel();
            this.timer   = new Timer();
            this.timer.schedule(new PollTimerTask(this, page), 0L, 5000L);
        }
    }

    public final void stopPolling() {
        // Set before cancelling so that a poll already inside checkReady or checkMove discards its
        // reply instead of parsing it.
        this.stopped = true;

        try {
            if (this.timer != null) {
                this.timer.cancel();
                // purge drops the cancelled tasks from the timer queue. Any exception here is
                // swallowed so that the field is still cleared below.
                this.timer.purge();
            }
        } catch (Exception ignored) {
        }

        this.timer = null;
    }

    /**
     * Polls every 2500 ms, starting at once. It stores a new Timer in the field without cancelling
     * the one already there, so stopPolling reaches only this newest timer.
     */
    public final void pollMove(int player) {
        if (this.onCheckListener != null) {
            this.stopped = false;
            String page = "https://ws.cardserver.example/checkgame_move.php?g=" + GameSession.gameId + "&p=" + player;
            this.timer   = new Timer();
            this.timer.schedule(new TimeoutTimerTask(this, page), 0L, 2500L);
        }
    }

    public final void joinGame() {
        if (this.onJoinGameListener != null) {
            (new JoinGameTask(this)).execute(new Void[0]);
        }
    }

    /**
     * The winner number goes to the task as its only string argument. No listener is required.
     */
    public final void sendGameEnd(int winner) {
        (new GameEndTask(this)).execute(new String[]{winner + ""});
    }

    public final void login() {
        if (this.onLoginListener != null) {
            (new LoginTask(this)).execute(new Void[0]);
        }
    }

    public final void createPlayer(String name) {
        if (this.onCreatePlayerListener != null) {
            (new CreatePlayerTask(this)).execute(new String[]{name});
        }
    }

    public final void updatePlayer(String playerId, String name) {
        if (this.onPlayerUpdateListener != null) {
            (new UpdatePlayerTask(this)).execute(new String[]{playerId, name});
        }
    }

    /**
     * The int is boxed because the task takes Integer varargs.
     */
    public final void fetchInfoMessage(int lastMessageNum) {
        if (this.onInfoMessageListener != null) {
            (new InfoMessageTask(this)).execute(new Integer[]{Integer.valueOf(lastMessageNum)});
        }
    }

    public final void fetchGameCounter() {
        if (this.onGameCounterListener != null) {
            (new GameCounterTask(this)).execute(new Void[0]);
        }
    }

    /**
     * Runs without any listener check.
     */
    public final void cancelGame(String gameId) {
        (new CancelGameTask(this)).execute(new String[]{gameId});
    }

    public final void fetchHighScores() {
        if (this.onHighScoresListener != null) {
            (new HighScoresTask(this)).execute(new Void[0]);
        }
    }

    public final void fetchGamesHistory() {
        if (this.onGamesHistoryListener != null) {
            (new GamesHistoryTask(this)).execute(new Void[0]);
        }
    }

    public final void fetchGameStats() {
        if (this.onGameStatsListener != null) {
            (new GameStatsTask(this)).execute(new Void[0]);
        }
    }
}
