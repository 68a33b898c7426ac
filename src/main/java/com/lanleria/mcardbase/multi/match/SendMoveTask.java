/*
 * Sends one move to the server on a background thread and hands the parsed FlagResponse to the
 * controller's move listener on the UI thread. The request combines three strings from execute
 * with the game, player and seat taken from GameSession. Single-character replies are mapped to
 * lost, won or failure flags.
 */
package com.lanleria.mcardbase.multi.match;

import android.os.AsyncTask;

import com.lanleria.mcardbase.multi.model.FlagResponse;
import com.lanleria.mcardbase.multi.parser.ResponseValidator;
import com.lanleria.mcardbase.multi.session.GameSession;

final class SendMoveTask extends AsyncTask {
    final GameController owner;

    SendMoveTask(GameController controller) {
        this.owner = controller;
    }

    /**
     * Expects params[0] as the t value, params[1] as the i value and params[2] as the move-mode
     * flag. With fewer than three entries the index error is caught and reported as the connection
     * error.
     */
    private static FlagResponse sendMove(String... params) {
        FlagResponse failed = new FlagResponse();
        FlagResponse response;

        try {
            RestClient client = new RestClient("https://ws.cardserver.example/sendmove.php");
            client.addParam("g", GameSession.gameId);
            client.addParam("d", GameSession.playerId);
            client.addParam("p", GameSession.playerNumber + "");
            client.addParam("i", params[1]);
            client.addParam("t", params[0]);
            // Only the exact string "1" selects "d". Any other value, null included, sends "p".
            client.addParam("m", "1".equals(params[2]) ? "d" : "p");
            client.addParam("x", System.currentTimeMillis() + "");
            client.send(HttpMethod.GET);
            String body = client.getResponseBody();
            response = new FlagResponse();
            body = ResponseValidator.checkLength(body, response, 5);
            if (!response.cancelled && !response.failed) {
                ResponseValidator.checkErrorCode(body, response);
                if (!response.failed) {
                    // "4" and "3" still reach success = true below, so a won or lost result is
                    // also a successful send.
                    if (body.equals("4")) {
                        response.lost = true;
                    } else if (body.equals("3")) {
                        response.won = true;
                    } else if (body.equals("9")) {
                        response.failed = true;
                        response.errorMessage = "An error occurred and the move could not be sent to the server.";
                        return response;
                    }

                    response.success = true;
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
        // The cast succeeds only when execute was given a String array. Any other argument type
        // throws ClassCastException here.
        return sendMove((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        FlagResponse response = (FlagResponse) result;
        // The listener is read when the result is delivered, so one set or cleared after execute
        // still takes effect.
        if (this.owner.onMoveListener != null) {
            this.owner.onMoveListener.onSendMoveResult(response);
        }
    }
}
