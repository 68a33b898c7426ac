/*
 * Renames a player on a background thread. The id and new name go to the server, the short reply
 * becomes a ReadyResponse, and that result reaches the controller's player-update listener on the
 * UI thread.
 */
package com.lanleria.mcardbase.multi.match;

import android.os.AsyncTask;

import com.lanleria.mcardbase.multi.model.ReadyResponse;
import com.lanleria.mcardbase.multi.parser.ResponseValidator;

final class UpdatePlayerTask extends AsyncTask {
    final GameController owner;

    UpdatePlayerTask(GameController controller) {
        this.owner = controller;
    }

    /**
     * params[0] is the player id and params[1] the new name, in that order.
     */
    private static ReadyResponse updatePlayer(String... params) {
        ReadyResponse failed = new ReadyResponse();
        ReadyResponse response;

        try {
            RestClient client = new RestClient("https://ws.cardserver.example/updateplayer.php");
            client.addParam("i", params[0]);
            client.addParam("n", params[1]);
            client.addParam("x", System.currentTimeMillis() + "");
            client.send(HttpMethod.GET);
            String body = client.getResponseBody();
            response = new ReadyResponse();
            body = ResponseValidator.checkLength(body, response, 5);
            if (!response.cancelled && !response.failed) {
                ResponseValidator.checkErrorCode(body, response);
                if (!response.failed) {
                    // An "8" reply sets nameTaken but neither success nor failed, so callers must
                    // check nameTaken separately from the two status flags.
                    if (!body.equals("8")) {
                        if (!body.equals("9")) {
                            response.success = true;
                        } else {
                            response.failed = true;
                            response.errorMessage = "Player not found on the server.";
                        }
                    } else {
                        response.nameTaken = true;
                    }
                }
            }
        } catch (Exception ignored) {
            failed.failed = true;
            failed.errorMessage = "There has been a problem communicating with the server. Check your internet connection.";
            response = failed;
        }

        return response;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Throws ClassCastException unless execute was given a String array.
        return updatePlayer((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        ReadyResponse response = (ReadyResponse) result;
        // Checked at delivery time, so clearing the listener before the task finishes silences the
        // result.
        if (this.owner.onPlayerUpdateListener != null) {
            this.owner.onPlayerUpdateListener.onResult(response);
        }
    }
}
