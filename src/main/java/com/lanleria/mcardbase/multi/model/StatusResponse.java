package com.lanleria.mcardbase.multi.model;

/**
 * Status result. Check failed before reading these fields.
 */
public final class StatusResponse extends Response {
	
	public int kind;
	
	public int priority;
	
	public int timeout;

	public String label;

	public boolean visible;
	
	public boolean enabled;
}
