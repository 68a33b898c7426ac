package com.lanleria.mcardbase.common;

import com.lanleria.mcardbase.battle.AppSettings;

/**
 * State shared by every screen. This build is the free edition: unleashed is false, so ads show,
 * multiplayer keeps its daily limit and the menu offers the Unleashed Edition. The keys of outside
 * services are placeholders.
 */
public final class GlobalState {
	public static AppSettings settings;
	/** Set by the splash from the game server's answer. */
	public static boolean online = false;
	public static boolean unleashed = false;
	public static boolean extraCardsUnlocked = false;
	public static boolean adsDisabled = false;
	public static boolean awardOption = false;
	public static boolean testMode = false;
	/** Set from the app's own context in BaseActivity.onCreate, before any getIdentifier call. */
	public static String packageName;

	public static int versionCode = 1;
	public static String websiteUrl = "http://www.studio.example";
	public static String shareSubject = "Card Battle";
	public static String shareText = "I am playing Card Battle, a card-battle game: http://www.studio.example";
	/** Sent to the game server with each login and join; the server answers 8 to an old version. */
	public static String password = "mcb1";

	public static String analyticsKey = "YOUR_ANALYTICS_KEY";
	public static String flurryKey = "YOUR_FLURRY_KEY";
	public static String key = "YOUR_LICENSE_OBFUSCATOR_KEY";
}
