// Stand-in for Scoreloop's ScoreloopManagerSingleton (obfuscated as p): b() returns the manager.
package com.scoreloop.client.android.ui;

public class p {
	private static final o manager = new o();

	public static o b() {
		return manager;
	}
}
