package com.lanleria.mcardbase.multi.model;

/**
 * Result with the new player id and a name-taken flag.
 */
public final class NoticeResponse extends Response {
	public String playerId;
	public boolean nameTaken;
}
