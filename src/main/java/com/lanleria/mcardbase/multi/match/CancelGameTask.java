/*
 * Sends a request to the server's cancel-game endpoint in the background, retrying on failure. The
 * first execute argument goes out as parameter g. An attempt counts as successful once send
 * returns without throwing, whatever the HTTP status, and the response body is never read.
 */
package com.lanleria.mcardbase.multi.match;

import android.os.AsyncTask;

final class CancelGameTask extends AsyncTask<String, Void, Void> {
    final GameController owner;

    CancelGameTask(GameController serverClient) {
        this.owner = serverClient;
    }

    @Override
    protected final Void doInBackground(String... strArr) {
		boolean success = false;
		// Up to 10 attempts, pausing briefly after each failure
		for (int attempt = 0; !success && attempt < 10; attempt++) {
            try {
                RestClient rest = new RestClient("https://api.cardplay.example/cancelgame.php");
                rest.addParam("g", strArr[0]);
                // The current time in x gives every attempt a distinct URL, and each attempt can
                // block for RestClient's 30-second timeouts.
                rest.addParam("x", "" + System.currentTimeMillis());
                rest.send(HttpMethod.GET);
                success = true;
            } catch (Exception e) {
            }
            if (!success) {
                try {
                    Thread.sleep(200);
                } catch (Exception e2) {
                }
            }
        }
        return null;
    }
}
