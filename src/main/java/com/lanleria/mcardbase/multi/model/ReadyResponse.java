package com.lanleria.mcardbase.multi.model;

/**
 * Result carrying a single name-taken flag.
 */
public final class ReadyResponse extends Response {
	public boolean nameTaken;
}
