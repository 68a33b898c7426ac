package com.lanleria.mcardbase.multi.model;

/**
 * Score and win, loss and draw tally. Check failed before reading.
 */
public final class ScoreResponse extends Response {
	public int score;
	public int rank;
	public int wins;
	public int losses;
	public int draws;
}
