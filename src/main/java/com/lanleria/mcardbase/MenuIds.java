package com.lanleria.mcardbase;

// Holds the menu ids (R.menu) under the names the code uses.
public final class MenuIds
{
    /**
     * Compile-time constants, so callers inline these values and must be recompiled when they
     * change.
     */
    public static final int gameMenu = R.menu.game_menu;
    public static final int mpGameMenu = R.menu.mp_game_menu;
}
