package com.lanleria.mcardbase.multi;

import android.os.Looper;
import android.provider.Settings;

import com.lanleria.mcardbase.multi.match.RestClient;
import com.lanleria.mcardbase.multi.session.GameSession;

import gameserver.GameServer;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in game server for each test; the other player's part is played by HTTP calls. */
public abstract class ServerTestBase {
	protected GameServer server;

	@Before
	public void startServer() {
		server = GameServer.start(0);
		RestClient.serverAddress = "http://127.0.0.1:" + server.getPort();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		GameSession.playerId = null;
		GameSession.clearSession();
	}

	@After
	public void stopServer() {
		RestClient.serverAddress = null;
		server.stop();
	}

	/** One GET to the stand-in, e.g. call("createplayer.php?d=dev2&n=Bob&t=AND.9"). */
	protected String call(String query) throws Exception {
		try (InputStream in = new URL(RestClient.serverAddress + "/" + query).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	/** Runs the main looper while background tasks and timers work, for at most seconds s. */
	protected static void waitFor(double s, BooleanSupplier done) throws Exception {
		// Counts real sleeps: a test may run this package on Robolectric's clock.
		for (int i = 0; i < s * 50 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("condition not met in " + s + " s", done.getAsBoolean());
	}
}
