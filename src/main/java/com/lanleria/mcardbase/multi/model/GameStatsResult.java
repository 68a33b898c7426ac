package com.lanleria.mcardbase.multi.model;

/**
 * Both players' stats after a game. The player's fields come first, then the opponent's.
 */
public final class GameStatsResult extends Response {
	public String playerName, opponentName, playerTitle, opponentTitle, playerScore, opponentScore;
	public String playerProgress, opponentProgress, playerProgressMax, opponentProgressMax;
	public String playerPlatform, opponentPlatform, playerMoves, opponentMoves;
}
