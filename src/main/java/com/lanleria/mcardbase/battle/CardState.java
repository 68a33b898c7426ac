package com.lanleria.mcardbase.battle;

// Animation states of a card sprite
public enum CardState
{
    /**
     * The constructor sets Appearing; update advances only the zoom and remove states.
     */
    Appearing, 
    Flipping,
    Normal, 
    ZoomingIn,
    ZoomingOut,
    Zoomed,
    Removing,
    Removed;
}
