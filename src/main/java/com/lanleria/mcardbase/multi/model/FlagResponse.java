package com.lanleria.mcardbase.multi.model;

/**
 * Result carrying two flags, active and locked.
 */
public final class FlagResponse extends Response {
	public boolean active;
	public boolean locked;
}
