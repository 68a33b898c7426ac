package com.lanleria.net.check;

import android.os.Handler;

import com.lanleria.mcardbase.multi.match.HttpMethod;
import com.lanleria.mcardbase.multi.match.RestClient;

/**
 * Tests off the UI thread whether the game server answers, and sends what 1 (online) or 0
 * (offline) to the handler.
 */
public final class ConnectionChecker {
	public static void check(final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				int what = 0;
				try {
					RestClient client = new RestClient("https://ws.cardserver.example/gamecounter.php");
					client.send(HttpMethod.GET);
					String body = client.getResponseBody();
					if (body != null && body.length() > 0) what = 1;
				} catch (Exception e) {}
				handler.sendEmptyMessage(what);
			}
		}.start();
	}
}
