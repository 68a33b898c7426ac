/*
 * Robolectric tests that drive the splash screen and the main menu, then check what those screens
 * start, show and store. The splash tests point the static RestClient.serverAddress at a local
 * GameServer or at a closed port. They then run the main looper until the splash starts its next
 * activity. The menu tests build MainActivity, click its views, and read back the intents it
 * started, the "mcsettingsprefs" preferences and the GlobalState fields it changed. tearDown
 * clears the static address and stops any server, so no test inherits another's endpoint.
 */
package com.lanleria.mcardbase.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleria.mcardbase.DrawableIds;
import com.lanleria.mcardbase.R;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.common.MusicManager;
import com.lanleria.mcardbase.common.StoreLauncher;
import com.lanleria.mcardbase.game.CharSelectionActivity;
import com.lanleria.mcardbase.multi.match.RestClient;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/**
	 * Only the online splash test assigns this, so tearDown must allow for null.
	 */
	private GameServer server;

	@After
	public void tearDown() {
		// serverAddress is static and shared by every test, so it is reset here rather than left
		// pointing at a stopped server.
		RestClient.serverAddress = null;
		if (server != null) server.stop();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the splash until it starts the next activity (its three seconds), returning that intent. */
	private static Intent runSplash(SplashActivity splash) throws Exception {
		// Returns null if nothing starts within the loop, and callers then fail on
		// next.getComponent().
		Intent next = null;
		// 60 rounds of 100 ms give about six seconds, twice the splash's three.
		for (int i = 0; i < 60 && next == null; i++) {
			// The real sleep lets work outside the main looper progress, and idle() then runs
			// whatever the looper has queued, including the splash's delayed start.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity removes the intent it returns, so each started activity is
			// seen once.
			next = shadowOf(splash).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void splashWithServerShowsNoToastAndOpensMenu() throws Exception {
		// Port 0 lets the system pick a free port, which getPort then reports for the address
		// below.
		server = GameServer.start(0);
		RestClient.serverAddress = "http://127.0.0.1:" + server.getPort();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Back during the splash must be ignored, so the activity is not finishing yet.
		splash.onBackPressed();
		assertFalse(splash.isFinishing());
		Intent next = runSplash(splash);
		assertTrue(GlobalState.online);
		assertNull(ShadowToast.getLatestToast());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashWithoutServerOrNetworkShowsOfflineToast() throws Exception {
		// An address the test expects nothing to answer on, so the server check fails.
		RestClient.serverAddress = "http://127.0.0.1:9";
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		runSplash(splash);
		assertFalse(GlobalState.online);
		assertNotNull(ShadowToast.getLatestToast());

		// The toast is cleared so the second check proves that a new toast was shown.
		ShadowToast.reset();
		// With no active network, the offline toast appears right after setup, without running the
		// splash timer.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertFalse(GlobalState.online);
		assertNotNull(ShadowToast.getLatestToast());
	}

	@Test
	public void menuShowsFontVersionSoundIconAndUnleashedLink() {
		// Both flags are stored before the menu is built, so it must show the sound-off icon.
		app().getSharedPreferences("mcsettingsprefs", Context.MODE_PRIVATE).edit()
				.putBoolean("musicon", false).putBoolean("soundon", false).commit();
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		Typeface font = ((TextView) menu.findViewById(ResIds.newGameButton)).getTypeface();
		assertNotNull(font);
		// A font other than the default is expected on the menu buttons.
		assertNotEquals(Typeface.DEFAULT, font);
		assertEquals("1", ((TextView) menu.findViewById(ResIds.versionText)).getText().toString());
		assertEquals(DrawableIds.soundOffIcon, shadowOf(((ImageView) menu.findViewById(ResIds.soundButton)).getDrawable()).getCreatedFromResId());
		assertTrue(((TextView) menu.findViewById(ResIds.unleashedLink)).getText().toString().contains("Unleashed Edition"));
	}

	@Test
	public void menuMusicLoopsAtTheMusicStreamsOwnVolume() {
		((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		// ShadowMediaPlayer needs media info registered for a data source before it can prepare
		// it; this one lasts 60000 ms and prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse("android.resource://" + app().getPackageName() + "/" + R.raw.main_menu_music)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		List<MediaPlayer> created = new ArrayList<>();
		// Records every MediaPlayer the shadow creates, so the first one made during menu setup
		// can be inspected.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
		// Clears any player kept from an earlier test, so menu setup has to create a fresh one.
		MusicManager.release();
		Robolectric.buildActivity(MainActivity.class).setup();
		MediaPlayer music = created.get(0);
		assertTrue(music.isPlaying() && music.isLooping());
		assertEquals(1f, shadowOf(music).getLeftVolume(), 0);
		assertEquals(1f, shadowOf(music).getRightVolume(), 0);
	}

	@Test
	public void soundToggleFlipsMusicAndSoundAndSwapsIcon() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView icon = (ImageView) menu.findViewById(ResIds.soundButton);
		// With default preferences, the menu starts with the sound-on icon.
		assertEquals(DrawableIds.soundOnIcon, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// One tap turns both music and sound off, persists both flags and swaps the icon.
		icon.performClick();
		assertFalse(app().getSharedPreferences("mcsettingsprefs", Context.MODE_PRIVATE).getBoolean("musicon", true));
		assertFalse(app().getSharedPreferences("mcsettingsprefs", Context.MODE_PRIVATE).getBoolean("soundon", true));
		assertEquals(DrawableIds.soundOffIcon, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		// A second tap turns both back on in GlobalState.settings.
		assertTrue(GlobalState.settings.musicOn && GlobalState.settings.soundOn);
		assertEquals(DrawableIds.soundOnIcon, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void websiteShareAndUnleashedLinksOpenTheirPages() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each click starts one activity, and getNextStartedActivity pops them in order.
		menu.findViewById(ResIds.websiteButton).performClick();
		Intent web = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(GlobalState.websiteUrl, web.getDataString());
		menu.findViewById(ResIds.extraButton).performClick();
		Intent share = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(GlobalState.shareText, share.getStringExtra(Intent.EXTRA_TEXT));
		menu.findViewById(ResIds.unleashedLink).performClick();
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(StoreLauncher.storeUrl, store.getDataString());
	}

	@Test
	public void backShowsExitDialogWhereOkFinishesAndCancelKeeps() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Back opens an exit dialog instead of finishing the menu.
		menu.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(ResIds.cancelButton).performClick();
		// Runs the looper so that work posted by the dialog's click handler takes effect before
		// the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(menu.isFinishing());
		menu.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(ResIds.okButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void newGameOpensTutorialThenSavedGameThenCharacterSelection() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first New Game opens the tutorial and stores "tutorshow", so later clicks skip it.
		menu.findViewById(ResIds.newGameButton).performClick();
		Intent tutorial = shadowOf(menu).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), tutorial.getComponent().getClassName());
		assertTrue(tutorial.getBooleanExtra("helpistut", false));
		assertTrue(app().getSharedPreferences("mcsettingsprefs", Context.MODE_PRIVATE).getBoolean("tutorshow", false));

		// A nonzero cpuLevel of 7 counts as a saved game and opens SingleSelectionActivity.
		GlobalState.settings.progress.cpuLevel = 7;
		menu.findViewById(ResIds.newGameButton).performClick();
		assertEquals(SingleSelectionActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// At 30, the click opens character selection and resets cpuLevel to 0.
		GlobalState.settings.progress.cpuLevel = 30;
		menu.findViewById(ResIds.newGameButton).performClick();
		assertEquals(CharSelectionActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, GlobalState.settings.progress.cpuLevel);
	}
}
