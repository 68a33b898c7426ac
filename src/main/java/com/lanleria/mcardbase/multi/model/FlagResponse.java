package com.lanleria.mcardbase.multi.model;

/**
 * Result carrying two flags, won and lost.
 */
public final class FlagResponse extends Response {
	public boolean won;
	public boolean lost;
}
