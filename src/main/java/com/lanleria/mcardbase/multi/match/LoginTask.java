package com.lanleria.mcardbase.multi.match;

import android.os.AsyncTask;

import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.multi.session.GameSession;
import com.lanleria.mcardbase.multi.model.CodeResponse;
import com.lanleria.mcardbase.multi.parser.ResponseValidator;

/**
 * This AsyncTask logs a player in on the server.
 */
final class LoginTask extends AsyncTask<Void, Void, CodeResponse> {
    /**
     * The client that receives the result.
     */
    final GameController owner;

    LoginTask(GameController owner) {
        this.owner = owner;
    }

    /**
     * Calls the server and parses the response.
     * @return The result of login.
     */
    private static CodeResponse login() {
        CodeResponse response = new CodeResponse();
        try {
            RestClient client = new RestClient("https://ws.cardserver.example/gamelogin.php");
            client.addParam("d", GameSession.deviceId);
            client.addParam("a", GameSession.password);
            client.addParam("o", GameSession.platform);
            if (GlobalState.testMode) client.addParam("e", "1");
            client.addParam("x", "" + System.currentTimeMillis());
            client.send(HttpMethod.POST);
            String content = client.getResponseBody();
            response = new CodeResponse();
            content = ResponseValidator.checkLength(content, response, 100);
            if (!response.cancelled && !response.failed) {
                ResponseValidator.checkErrorCode(content, response);
                if (!response.failed) {
                    if (content.equals("8")) {
                        response.failed = true;
                        response.errorMessage = "Your game version is too old. Please install the latest version.";
                    } else if (!content.equals("9")) {
                        // "9" leaves the response without success or failure
                        String[] pieces = content.split("_");
                        if (pieces.length >= 2) {
                            response.playerId = pieces[0];
                            response.playerName = pieces[1];
                            response.success = true;
                        } else {
                            response.failed = true;
                            response.errorMessage = "There was a problem with the received data.";
                        }
                    }
                }
            }
        } catch (Exception ex) {
            response = new CodeResponse();
            response.failed = true;
            response.errorMessage = "There has been a problem communicating with the server. Check your internet connection.";
        }
        return response;
    }

    /**
     * Calls the server in the background thread.
     * @return The result of login.
     */
    @Override
    protected final CodeResponse doInBackground(Void... params) {
        return login();
    }

    /**
     * Sends the login result to the caller's listener in the UI thread if it is not null.
     * @param response The result of login().
     */
    @Override
    protected final void onPostExecute(CodeResponse response) {
        if (owner.onLoginListener != null) owner.onLoginListener.onLogin(response);
    }
}
