/*
 * Result carrying one text value beside the inherited status and error fields.
 */
package com.lanleria.mcardbase.multi.model;

public final class TextResponse extends Response {
	public String text;
}
