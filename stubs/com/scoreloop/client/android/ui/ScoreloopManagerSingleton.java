// Stand-in for Scoreloop's ScoreloopManagerSingleton: get() returns the manager.
package com.scoreloop.client.android.ui;

public class ScoreloopManagerSingleton {
	private static final ScoreloopManager manager = new ScoreloopManager();

	public static ScoreloopManager get() {
		return manager;
	}
}
