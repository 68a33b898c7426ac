package com.lanleria.mcardbase.multi.match;

import android.os.AsyncTask;

import com.lanleria.mcardbase.multi.model.RecordResponse;
import com.lanleria.mcardbase.multi.parser.ResponseValidator;

/**
 * This AsyncTask fetches information messages from the server.
 */
final class InfoMessageTask extends AsyncTask<Integer, Void, RecordResponse> {
    /**
     * The client that receives the result.
     */
    final GameController owner;

    InfoMessageTask(GameController owner) {
        this.owner = owner;
    }

    /**
     * Calls the server and parses the response.
     * @param params The first value is sent as the "m" parameter.
     * @return The message count and text, or the "no message" flag.
     */
    private static RecordResponse fetchInfoMessage(Integer... params) {
        RecordResponse response = new RecordResponse();
        try {
            RestClient client = new RestClient("https://ws.cardserver.example/infomessages.php");
            client.addParam("m", String.valueOf(params[0]));
            client.addParam("x", "" + System.currentTimeMillis());
            client.send(HttpMethod.GET);
            String content = client.getResponseBody();
            response = new RecordResponse();
            content = ResponseValidator.checkLength(content, response, 2000);
            if (!response.cancelled && !response.failed) {
                ResponseValidator.checkErrorCode(content, response);
                if (!response.failed) {
                    if (content.equals("5")) {
                        response.noNewMessage = true;
                    } else {
                        String[] pieces = content.split("_");
                        if (pieces.length >= 2) {
                            response.count = Integer.parseInt(pieces[0]);
                            response.summary = pieces[1];
                            response.success = true;
                        } else {
                            response.failed = true;
                            response.errorMessage = "There was a problem with the received data.";
                        }
                    }
                }
            }
        } catch (Exception ex) {
            response = new RecordResponse();
            response.failed = true;
            response.errorMessage = "There has been a problem communicating with the server. Check your internet connection.";
        }
        return response;
    }

    /**
     * Calls the server in the background thread.
     * @param params The first value is sent as the "m" parameter.
     * @return The message count and text, or the "no message" flag.
     */
    @Override
    protected final RecordResponse doInBackground(Integer... params) {
        return fetchInfoMessage(params);
    }

    /**
     * Sends the response to the caller's listener in the UI thread if it is not null.
     * @param response See fetchInfoMessage().
     */
    @Override
    protected final void onPostExecute(RecordResponse response) {
        if (owner.onInfoMessageListener != null) owner.onInfoMessageListener.onInfoMessage(response);
    }
}
