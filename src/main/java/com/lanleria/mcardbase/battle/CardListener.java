package com.lanleria.mcardbase.battle;

// Notified when a card sprite reaches a new state
public interface CardListener
{
    /**
     * Called from update on reaching Zoomed, on Normal after a zoom-out, and on Removed.
     */
    void onStateChanged(CardSprite sprite, CardState state);
}
