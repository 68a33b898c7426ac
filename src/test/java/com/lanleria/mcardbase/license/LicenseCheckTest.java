/*
 * Drives MainActivity under Robolectric with GlobalState.unleashed switched on, and checks the
 * licence check that the menu runs on the paused main looper. A progress dialog appears after
 * about a second. A refusal dialog then replaces it, and its message and positive button depend on
 * whether the connectivity shadow reports an active network. Time moves only through advance, so
 * each assertion sees the screen at a fixed offset from activity setup. The unleashed flag is
 * static shared state, so each test sets it and tearDown resets it.
 */
package com.lanleria.mcardbase.license;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.lanleria.mcardbase.ResStrings;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The paid edition's licence check on the main menu; the licence stand-in always refuses. */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {
	@After
	public void tearDown() {
		// Clearing the static flag stops a paid-edition test from leaking into whichever test runs
		// next in the same JVM.
		GlobalState.unleashed = false;
	}

	private static void advance(int ms) {
		// The paused main looper runs only tasks whose delay has elapsed, so this moves the fake
		// clock by ms and runs what falls due. advance(0) only drains work that is already posted,
		// such as button click handlers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static AlertDialog latest() {
		// ProgressDialog extends AlertDialog, so this may return the progress dialog or a
		// dismissed dialog. It is null when no dialog was created in the test.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Runs the check up to its answer: "Checking license..." after a second, then the refusal's dialog. */
	private static AlertDialog checkUntilRefused(MainActivity menu) {
		// At 800 ms the progress dialog must not be up yet. The next 300 ms crosses its delay, so
		// it is showing at 1100 ms.
		advance(800);
		assertFalse(latest() instanceof ProgressDialog && latest().isShowing());
		advance(300);
		assertTrue(latest() instanceof ProgressDialog && latest().isShowing());
		assertEquals("Checking license...", ((TextView) latest().findViewById(android.R.id.message)).getText().toString());
		ProgressDialog progress = (ProgressDialog) latest();
		// Another 600 ms (1700 ms in all) lets the check answer: the progress dialog is dismissed
		// and the newest dialog is the refusal.
		advance(600);
		assertFalse(progress.isShowing());
		AlertDialog result = latest();
		assertTrue(result.isShowing());
		assertEquals(menu.getString(ResStrings.licenseTitle), shadowOf(result).getTitle().toString());
		// Both refusal variants share this title and an exit negative button, so callers check
		// only the message and positive button.
		assertEquals(menu.getString(ResStrings.exitLabel), result.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		return result;
	}

	@Test
	public void refusalWithoutNetworkOffersRetryWhichChecksAgainThenExit() {
		GlobalState.unleashed = true;
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the activity picks the retry variant of the refusal.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();

		AlertDialog retry = checkUntilRefused(menu);
		assertEquals(menu.getString(ResStrings.licenseRetryMessage), shadowOf(retry).getMessage().toString());
		assertEquals(menu.getString(ResStrings.retryLabel), retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Retry dismisses the dialog and restarts the check, so a second full cycle with the same
		// timings must follow.
		advance(0);
		assertFalse(retry.isShowing());

		retry = checkUntilRefused(menu);
		assertEquals(menu.getString(ResStrings.licenseRetryMessage), shadowOf(retry).getMessage().toString());
		retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		advance(0);
		// Exit finishes the menu and leaves the licence-passed pref unset, so the check would run
		// again on the next start.
		assertTrue(menu.isFinishing());
		assertFalse(menu.getSharedPreferences("mcsettingsprefs", Context.MODE_PRIVATE).getBoolean("soundmusic", false));
	}

	@Test
	public void refusalWithNetworkOffersWebsite() {
		GlobalState.unleashed = true;
		// The default connectivity shadow reports an active network, which selects the failed
		// variant with a website button.
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();

		AlertDialog failed = checkUntilRefused(menu);
		assertEquals(menu.getString(ResStrings.licenseFailedMessage), shadowOf(failed).getMessage().toString());
		assertEquals(menu.getString(ResStrings.visitWebsiteLabel), failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(0);
		// The website button starts an ACTION_VIEW intent for GlobalState.websiteUrl and leaves
		// the menu open.
		Intent web = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(GlobalState.websiteUrl, web.getDataString());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void freeEditionAndPassedCheckNeverCheck() {
		// With unleashed left false no dialog of any kind appears within five seconds.
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		advance(5000);
		assertNull(latest());

		// Paid edition whose licence has passed once (pref soundmusic): no check either.
		menu.getSharedPreferences("mcsettingsprefs", Context.MODE_PRIVATE).edit().putBoolean("soundmusic", true).commit();
		GlobalState.unleashed = true;
		// The second menu reads the same preferences file that was written through the first one,
		// so it sees the flag already true.
		Robolectric.buildActivity(MainActivity.class).setup();
		advance(5000);
		assertNull(latest());
	}
}
