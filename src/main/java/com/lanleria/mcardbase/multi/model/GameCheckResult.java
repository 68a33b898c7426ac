package com.lanleria.mcardbase.multi.model;

/**
 * Ready reply of a game: both players (host first), the game and its level. finished is set on the
 * reply "9", when the game is gone; success when both players are known.
 */
public final class GameCheckResult extends Response {
	public boolean finished;
	public String player1Id, player1Name, player1Class, player1Wins, player1Games, player1Platform;
	public int player1Deck, player1Hero;
	public String player2Id, player2Name, player2Class, player2Wins, player2Games, player2Platform;
	public int player2Deck, player2Hero;
	public String gameId, startTime;
	public int level;
}
