package com.lanleria.mcardbase.multi.model;

/**
 * Games played today, daily limit, and win, loss and draw tally. Check failed before reading.
 */
public final class ScoreResponse extends Response {
	public int gamesPlayedToday;
	public int dailyGameLimit;
	public int wins;
	public int losses;
	public int draws;
}
