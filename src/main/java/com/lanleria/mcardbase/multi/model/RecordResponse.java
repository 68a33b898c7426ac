package com.lanleria.mcardbase.multi.model;

/**
 * Result with a no-new-message flag, a count and summary text.
 */
public final class RecordResponse extends Response {
	
	public boolean noNewMessage;
	
	public int count;
	
	public String summary;
}
