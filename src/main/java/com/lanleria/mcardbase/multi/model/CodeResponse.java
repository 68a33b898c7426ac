package com.lanleria.mcardbase.multi.model;

/**
 * Result pairing a code with its body text.
 */
public final class CodeResponse extends Response {
	public String code;
	public String body;
}
