package com.lanleria.mcardbase.multi.match;

import android.os.AsyncTask;

import com.lanleria.mcardbase.multi.session.GameSession;
import com.lanleria.mcardbase.multi.model.NoticeResponse;
import com.lanleria.mcardbase.multi.parser.ResponseValidator;

/**
 * This AsyncTask creates a player on the server.
 */
final class CreatePlayerTask extends AsyncTask<String, Void, NoticeResponse> {
    /**
     * The client that receives the result.
     */
    final GameController owner;

    CreatePlayerTask(GameController owner) {
        this.owner = owner;
    }

    /**
     * Calls the server and parses the response.
     * @param params The first value is sent as the "n" parameter.
     * @return The result of creating a player.
     */
    private static NoticeResponse createPlayer(String... params) {
        NoticeResponse response = new NoticeResponse();
        try {
            RestClient client = new RestClient("https://ws.cardserver.example/createplayer.php");
            client.addParam("d", GameSession.deviceId);
            client.addParam("n", params[0]);
            client.addParam("t", GameSession.platform);
            client.addParam("x", "" + System.currentTimeMillis());
            client.send(HttpMethod.GET);
            String content = client.getResponseBody();
            response = new NoticeResponse();
            content = ResponseValidator.checkLength(content, response, 50);
            if (!response.cancelled && !response.failed) {
                ResponseValidator.checkErrorCode(content, response);
                if (!response.failed) {
                    if (content.equals("8")) {
                        response.nameTaken = true;
                    } else if (content.equals("9")) {
                        response.failed = true;
                        response.errorMessage = "There was a problem creating your user in the server.";
                    } else {
                        response.playerId = content;
                        response.success = true;
                    }
                }
            }
        } catch (Exception ex) {
            response = new NoticeResponse();
            response.failed = true;
            response.errorMessage = "There has been a problem communicating with the server. Check your internet connection.";
        }
        return response;
    }

    /**
     * Calls the server in the background thread.
     * @param params The first value is sent as the "n" parameter.
     * @return The result of creating a player.
     */
    @Override
    protected final NoticeResponse doInBackground(String... params) {
        return createPlayer(params);
    }

    /**
     * Sends the response to the caller's listener in the UI thread if it is not null.
     * @param response See createPlayer().
     */
    @Override
    protected final void onPostExecute(NoticeResponse response) {
        if (owner.onCreatePlayerListener != null) owner.onCreatePlayerListener.onCreatePlayer(response);
    }
}
