package com.lanleria.mcardbase.multi.model;

/**
 * One high score row. platform holds the client tag, e.g. "AND.4.4".
 */
public final class HighScoreRecord {
	public int rank;
	public String name, points, wins, losses, draws, platform, played, turns;

	public final boolean isAndroid() {
		return platform != null && platform.toUpperCase().startsWith("AND.");
	}

	public final boolean isWindowsPhone() {
		return platform != null && platform.toUpperCase().startsWith("WP");
	}
}
