package com.lanleria.mcardbase;

// Holds the style ids (R.style) under the names the code uses.
public final class StyleIds
{
    /**
     * Compile-time constants, so callers inline these values and must be recompiled when they
     * change.
     */
    public static final int messageDialogTheme = R.style.MessageDialogTheme;
    public static final int difficultyDialogTheme = R.style.DifficultyDialogTheme;
}
