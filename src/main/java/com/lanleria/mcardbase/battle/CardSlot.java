package com.lanleria.mcardbase.battle;

// Pairs a card sprite with a discard flag
public final class CardSlot
{
    public CardSprite sprite;
    public boolean discard;
    
    /**
     * Keeps the given sprite reference, so changes to that sprite show here.
     */
    public CardSlot(final boolean discard, final CardSprite sprite)
    {
        this.discard = discard;
        this.sprite = sprite;
    }
}
