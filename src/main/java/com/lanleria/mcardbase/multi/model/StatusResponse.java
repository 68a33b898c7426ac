/*
 * Result describing one move: card, slot, move number and kind, plus won and lost flags.
 */
package com.lanleria.mcardbase.multi.model;

public final class StatusResponse extends Response {
	
	public int cardId;
	
	public int slot;
	
	public int moveNumber;

	public String moveKind;

	public boolean lost;
	
	public boolean won;
}
