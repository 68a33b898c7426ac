/*
 * Sends a give-up notice for the current game to the server from a background thread, using the
 * game id and player number held in GameSession. The reply is checked as in the other tasks
 * (length limit, error code, then "1" for success), but the resulting PlainResponse stays local
 * and the task returns null, so nothing is reported back to the owner.
 */
package com.lanleria.mcardbase.multi.match;

import android.os.AsyncTask;

import com.lanleria.mcardbase.multi.session.GameSession;
import com.lanleria.mcardbase.multi.model.PlainResponse;
import com.lanleria.mcardbase.multi.parser.ResponseValidator;

/**
 * This AsyncTask sends the "give up" code to the server.
 */
final class GiveUpTask extends AsyncTask<Void, Void, Void> {
    /**
     * The client that started this task.
     */
    final GameController owner;

    GiveUpTask(GameController owner) {
        this.owner = owner;
    }

    /**
     * Calls the server and parses the response.
     * @return Always null.
     */
    private static Void sendGiveUp() {
        try {
            RestClient client = new RestClient("https://ws.cardserver.example/sendgiveup.php");
            client.addParam("g", GameSession.gameId);
            client.addParam("p", "" + GameSession.playerNumber);
            // The current time in milliseconds gives each request a different parameter value.
            client.addParam("x", "" + System.currentTimeMillis());
            client.send(HttpMethod.GET);
            String content = client.getResponseBody();
            PlainResponse response = new PlainResponse();
            // checkLength gets a limit of 5 and can set cancelled or failed, which the next line
            // tests before reading the content.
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
            PlainResponse response = new PlainResponse();
            response.failed = true;
            response.errorMessage = "There has been a problem communicating with the server. Check your internet connection.";
        }
        // Null is returned whether the call succeeded, failed or threw.
        return null;
    }

    /**
     * Calls the server in the background thread.
     * @param params Unused.
     * @return Always null.
     */
    @Override
    protected final Void doInBackground(Void... params) {
        return sendGiveUp();
    }
}
