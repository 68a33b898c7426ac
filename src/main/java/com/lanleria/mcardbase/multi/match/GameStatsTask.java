package com.lanleria.mcardbase.multi.match;

import android.os.AsyncTask;

import com.lanleria.mcardbase.multi.session.GameSession;
import com.lanleria.mcardbase.multi.model.GameStatsResult;
import com.lanleria.mcardbase.multi.parser.ResponseValidator;

/**
 * This AsyncTask fetches the game statistics of the player and the opponent.
 */
final class GameStatsTask extends AsyncTask<Void, Void, GameStatsResult> {
    /**
     * The client that receives the result.
     */
    final GameController owner;

    GameStatsTask(GameController owner) {
        this.owner = owner;
    }

    /**
     * Calls the server and parses the response.
     * @return The game statistics.
     */
    private static GameStatsResult fetchGameStats() {
        GameStatsResult result = new GameStatsResult();
        try {
            RestClient client = new RestClient("https://ws.cardserver.example/gamestats.php");
            client.addParam("p", GameSession.isPlayer1() ? GameSession.player1Id : GameSession.player2Id);
            client.addParam("o", GameSession.isPlayer1() ? GameSession.player2Id : GameSession.player1Id);
            client.addParam("x", "" + System.currentTimeMillis());
            client.send(HttpMethod.GET);
            String content = client.getResponseBody();
            result = new GameStatsResult();
            content = ResponseValidator.checkLength(content, result, 350);
            if (!result.cancelled && !result.failed) {
                ResponseValidator.checkErrorCode(content, result);
                if (!result.failed) {
                    String[] pieces = content.split("_");
                    if (pieces.length >= 14) {
                        result.playerName = pieces[0];
                        result.opponentName = pieces[1];
                        result.playerTitle = pieces[2];
                        result.opponentTitle = pieces[3];
                        result.playerScore = pieces[4];
                        result.opponentScore = pieces[5];
                        result.playerProgress = pieces[6];
                        result.opponentProgress = pieces[7];
                        result.playerProgressMax = pieces[8];
                        result.opponentProgressMax = pieces[9];
                        result.playerPlatform = pieces[10];
                        result.opponentPlatform = pieces[11];
                        result.playerMoves = pieces[12];
                        result.opponentMoves = pieces[13];
                        result.success = true;
                    }
                }
            }
        } catch (Exception ex) {
            result = new GameStatsResult();
            result.failed = true;
            result.errorMessage = "There has been a problem communicating with the server. Check your internet connection.";
        }
        return result;
    }

    /**
     * Calls the server in the background thread.
     * @param params Unused.
     * @return The game statistics.
     */
    @Override
    protected final GameStatsResult doInBackground(Void... params) {
        return fetchGameStats();
    }

    /**
     * Sends the game statistics to the caller's listener in the UI thread if it is not null.
     * @param result The result of fetchGameStats().
     */
    @Override
    protected final void onPostExecute(GameStatsResult result) {
        if (owner.onGameStatsListener != null) owner.onGameStatsListener.onGameStats(result);
    }
}
