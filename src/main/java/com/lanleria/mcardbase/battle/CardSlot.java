package com.lanleria.mcardbase.battle;

// Pairs a card sprite with a visibility flag
public final class CardSlot
{
    public CardSprite sprite;
    public boolean visible;
    
    /**
     * Keeps the given sprite reference, so changes to that sprite show here.
     */
    public CardSlot(final boolean visible, final CardSprite sprite)
    {
        this.visible = visible;
        this.sprite = sprite;
    }
}
