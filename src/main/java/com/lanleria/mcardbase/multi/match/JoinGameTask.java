package com.lanleria.mcardbase.multi.match;

import android.os.AsyncTask;

import com.lanleria.mcardbase.multi.session.GameSession;
import com.lanleria.mcardbase.multi.model.TextResponse;
import com.lanleria.mcardbase.multi.parser.ResponseValidator;

/**
 * This AsyncTask joins a game on the server.
 */
final class JoinGameTask extends AsyncTask<Void, Void, TextResponse> {
    /**
     * The client that receives the result.
     */
    final GameController owner;

    JoinGameTask(GameController owner) {
        this.owner = owner;
    }

    /**
     * Calls the server and parses the response.
     * @return The result of joining the game.
     */
    private static TextResponse joinGame() {
        TextResponse response = new TextResponse();
        try {
            RestClient client = new RestClient("https://ws.cardserver.example/joingame.php");
            client.addParam("p", GameSession.playerId);
            client.addParam("v", GameSession.password);
            client.addParam("h", "" + GameSession.hero);
            client.addParam("d", "" + GameSession.deckSize);
            client.addParam("l", "" + GameSession.heroLevel);
            client.addParam("x", "" + System.currentTimeMillis());
            client.send(HttpMethod.POST);
            String content = client.getResponseBody();
            response = new TextResponse();
            content = ResponseValidator.checkLength(content, response, 50);
            if (!response.cancelled && !response.failed) {
                ResponseValidator.checkErrorCode(content, response);
                if (!response.failed) {
                    response.text = content;
                    response.success = true;
                }
            }
        } catch (Exception ex) {
            response = new TextResponse();
            response.failed = true;
            response.errorMessage = "There has been a problem communicating with the server. Check your internet connection.";
        }
        return response;
    }

    /**
     * Calls the server in the background thread.
     * @param params Unused.
     * @return The result of joining the game.
     */
    @Override
    protected final TextResponse doInBackground(Void... params) {
        return joinGame();
    }

    /**
     * Sends the result to the caller's listener in the UI thread if it is not null.
     * @param response The result of joinGame().
     */
    @Override
    protected final void onPostExecute(TextResponse response) {
        if (owner.onJoinGameListener != null) owner.onJoinGameListener.onJoinGame(response);
    }
}
