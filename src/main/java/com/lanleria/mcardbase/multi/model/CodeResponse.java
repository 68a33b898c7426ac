package com.lanleria.mcardbase.multi.model;

/**
 * Result pairing a player id with the player's name.
 */
public final class CodeResponse extends Response {
	public String playerId;
	public String playerName;
}
