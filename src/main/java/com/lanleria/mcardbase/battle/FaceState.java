/*
 * Tells whether a stat card is plain or running its blink effects.
 */
package com.lanleria.mcardbase.battle;

public enum FaceState {
    Normal,
    Blinking;
}
