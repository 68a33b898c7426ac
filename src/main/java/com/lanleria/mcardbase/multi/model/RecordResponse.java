package com.lanleria.mcardbase.multi.model;

/**
 * Result with a loaded flag, a count and summary text.
 */
public final class RecordResponse extends Response {
	
	public boolean loaded;
	
	public int count;
	
	public String summary;
}
