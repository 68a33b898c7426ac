package com.lanleria.mcardbase.multi.model;

/**
 * Result carrying a single ready flag.
 */
public final class ReadyResponse extends Response {
	public boolean ready;
}
