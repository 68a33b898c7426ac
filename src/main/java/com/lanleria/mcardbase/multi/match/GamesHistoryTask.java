package com.lanleria.mcardbase.multi.match;

import android.os.AsyncTask;

import com.lanleria.mcardbase.multi.session.GameSession;
import com.lanleria.mcardbase.multi.model.RecordListResponse;
import com.lanleria.mcardbase.multi.parser.RecordParser;

/**
 * This AsyncTask fetches the games history of the player.
 */
final class GamesHistoryTask extends AsyncTask<Void, Void, RecordListResponse> {
    /**
     * The client that receives the result.
     */
    final GameController owner;

    GamesHistoryTask(GameController owner) {
        this.owner = owner;
    }

    /**
     * Calls the server and parses the response.
     * @return The game history in the formatted response.
     */
    private static RecordListResponse fetchGamesHistory() {
        RecordListResponse response = new RecordListResponse();
        try {
            RestClient client = new RestClient("https://ws.cardserver.example/gameshistory.php");
            client.addParam("p", GameSession.playerId);
            client.addParam("x", "" + System.currentTimeMillis());
            client.send(HttpMethod.GET);
            String content = client.getResponseBody();
            response = RecordParser.parseRecords(content);
        } catch (Exception ex) {
            response = new RecordListResponse();
            response.failed = true;
            response.errorMessage = "There has been a problem communicating with the server. Check your internet connection.";
        }
        return response;
    }

    /**
     * Calls the server in the background thread.
     * @param params Unused.
     * @return The game history in the formatted response.
     */
    @Override
    protected final RecordListResponse doInBackground(Void... params) {
        return fetchGamesHistory();
    }

    /**
     * Sends the games history to the caller's listener in the UI thread if it is not null.
     * @param response The result of fetchGamesHistory().
     */
    @Override
    protected final void onPostExecute(RecordListResponse response) {
        if (owner.onGamesHistoryListener != null) owner.onGamesHistoryListener.onGamesHistory(response);
    }
}
