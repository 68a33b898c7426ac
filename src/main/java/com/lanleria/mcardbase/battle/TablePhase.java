package com.lanleria.mcardbase.battle;

/**
 * Phase of the whole table; each CardSprite keeps its own CardState.
 */
public enum TablePhase {
	
	InitialisingGame,
	
	// Appearing all cards at the start
	// Flipping them
	InitCards, 
	
	// flipping cards
	FlippingCards, 
	
	// normal state, allowing to select card
	Normal,

	// Card is zooming in
	CardZoomingIn,

	// Card is zooming out
	CardZoomingOut,

	// Card is zoomed, waiting for play/remove
	CardZoomed,

	// Card is removing
	CardRemoving,
	
}
