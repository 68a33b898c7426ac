package com.lanleria.mcardbase.multi.match;

import android.os.AsyncTask;

import com.lanleria.mcardbase.multi.session.GameSession;
import com.lanleria.mcardbase.multi.model.EmptyResponse;
import com.lanleria.mcardbase.multi.parser.ResponseValidator;

/**
 * This AsyncTask sends a "game ended" code to the server.
 */
final class GameEndTask extends AsyncTask<String, Void, EmptyResponse> {
    /**
     * The client that receives the result.
     */
    final GameController owner;

    GameEndTask(GameController owner) {
        this.owner = owner;
    }

    /**
     * Calls the server and parses the response.
     * @param result The first value is sent as the "p" parameter.
     * @return The result of sending the game end code.
     */
    private static EmptyResponse sendGameEnd(String... result) {
        EmptyResponse response = new EmptyResponse();
        try {
            RestClient client = new RestClient("https://ws.cardserver.example/gameend.php");
            client.addParam("g", GameSession.gameId);
            client.addParam("d", GameSession.playerId);
            client.addParam("p", result[0]);
            client.addParam("x", "" + System.currentTimeMillis());
            client.send(HttpMethod.GET);
            String content = client.getResponseBody();
            response = new EmptyResponse();
            content = ResponseValidator.checkLength(content, response, 5);
            if (!response.cancelled && !response.failed) {
                ResponseValidator.checkErrorCode(content, response);
                if (!response.failed) {
                    if (content.equals("1")) {
                        response.success = true;
                    } else {
                        response.failed = true;
                        response.errorMessage = "An error occurred in the server.";
                    }
                }
            }
        } catch (Exception ex) {
            response = new EmptyResponse();
            response.failed = true;
            response.errorMessage = "There has been a problem communicating with the server. Check your internet connection.";
        }
        return response;
    }

    /**
     * Calls the server in the background thread.
     * @param params The first value is sent as the "p" parameter.
     * @return The result of sending the game end code.
     */
    @Override
    protected final EmptyResponse doInBackground(String... params) {
        return sendGameEnd(params);
    }

    /**
     * Notifies the listener in the UI thread if it is not null.
     * @param response The result of doInBackground().
     */
    @Override
    protected final void onPostExecute(EmptyResponse response) {
        if (owner.onGameEndListener != null) owner.onGameEndListener.onGameEnded();
    }
}
