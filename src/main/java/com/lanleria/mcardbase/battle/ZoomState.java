/*
 * Phases of a card zoom: hidden, fully shown, fading in, fading out.
 */
package com.lanleria.mcardbase.battle;

public enum ZoomState {
    None,
    Summoned,
    Appearing,
    Disappearing;
}
