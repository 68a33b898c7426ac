package com.lanleria.mcardbase.multi.model;

/**
 * Result with detail text and a done flag.
 */
public final class NoticeResponse extends Response {
	public String detail;
	public boolean done;
}
