package com.lanleria.mcardbase.multi.match;

import android.os.AsyncTask;

import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.multi.model.ScoreResponse;
import com.lanleria.mcardbase.multi.parser.ResponseValidator;

/**
 * This AsyncTask fetches the game counter from the server.
 */
final class GameCounterTask extends AsyncTask<Void, Void, ScoreResponse> {
    /**
     * The client that receives the result.
     */
    final GameController owner;

    GameCounterTask(GameController owner) {
        this.owner = owner;
    }

    /**
     * Calls the server and parses the response.
     * @return The game counter.
     */
    private static ScoreResponse fetchCounter() {
        ScoreResponse response = new ScoreResponse();
        try {
            RestClient client = new RestClient("https://ws.cardserver.example/gamecounter.php");
            if (GlobalState.testMode) client.addParam("f", "1");
            client.addParam("x", "" + System.currentTimeMillis());
            client.send(HttpMethod.GET);
            String content = client.getResponseBody();
            response = new ScoreResponse();
            content = ResponseValidator.checkLength(content, response, 20);
            if (!response.cancelled && !response.failed) {
                ResponseValidator.checkErrorCode(content, response);
                if (!response.failed) {
                    String[] pieces = content.split("_");
                    if (pieces.length >= 2) {
                        response.gamesPlayedToday = Integer.parseInt(pieces[0]);
                        response.dailyGameLimit = Integer.parseInt(pieces[1]);
                        if (pieces.length >= 5) {
                            response.wins = Integer.parseInt(pieces[2]);
                            response.losses = Integer.parseInt(pieces[3]);
                            response.draws = Integer.parseInt(pieces[4]);
                        }
                        response.success = true;
                    } else {
                        response.failed = true;
                        response.errorMessage = "There was a problem with the data returned by the server.";
                    }
                }
            }
        } catch (Exception ex) {
            response = new ScoreResponse();
            response.failed = true;
            response.errorMessage = "There has been a problem communicating with the server. Check your internet connection.";
        }
        return response;
    }

    /**
     * Calls the server in the background thread.
     * @param params Unused.
     * @return The game counter.
     */
    @Override
    protected final ScoreResponse doInBackground(Void... params) {
        return fetchCounter();
    }

    /**
     * Sends the game counter to the caller's listener in the UI thread if it is not null.
     * @param response The result of fetchCounter().
     */
    @Override
    protected final void onPostExecute(ScoreResponse response) {
        if (owner.onGameCounterListener != null) owner.onGameCounterListener.onGameCounter(response);
    }
}
