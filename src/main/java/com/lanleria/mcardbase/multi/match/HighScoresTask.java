package com.lanleria.mcardbase.multi.match;

import android.os.AsyncTask;

import com.lanleria.mcardbase.multi.session.GameSession;
import com.lanleria.mcardbase.multi.model.DetailResponse;
import com.lanleria.mcardbase.multi.parser.DetailParser;

/**
 * This AsyncTask fetches the high scores list.
 */
final class HighScoresTask extends AsyncTask<Void, Void, DetailResponse> {
    /**
     * The client that receives the result.
     */
    final GameController owner;

    HighScoresTask(GameController owner) {
        this.owner = owner;
    }

    /**
     * Calls the server and parses the response.
     * @return Details of the highest scores.
     */
    private static DetailResponse fetchHighScores() {
        DetailResponse response = new DetailResponse();
        try {
            RestClient client = new RestClient("https://ws.cardserver.example/highscores.php");
            client.addParam("p", GameSession.playerId);
            client.addParam("x", "" + System.currentTimeMillis());
            client.send(HttpMethod.GET);
            String content = client.getResponseBody();
            response = DetailParser.parseDetail(content);
        } catch (Exception ex) {
            response = new DetailResponse();
            response.failed = true;
            response.errorMessage = "There has been a problem communicating with the server. Check your internet connection.";
        }
        return response;
    }

    /**
     * Calls the server in the background thread.
     * @param params Unused.
     * @return Details of the highest scores.
     */
    @Override
    protected final DetailResponse doInBackground(Void... params) {
        return fetchHighScores();
    }

    /**
     * Sends the response to the caller's listener in the UI thread if it is not null.
     * @param response See fetchHighScores().
     */
    @Override
    protected final void onPostExecute(DetailResponse response) {
        if (owner.onHighScoresListener != null) owner.onHighScoresListener.onHighScores(response);
    }
}
