package com.lanleria.mcardbase;

// Holds the style ids (R.style) under the names the code uses.
public final class StyleIds
{
    /**
     * Compile-time constants, so callers inline these values and must be recompiled when they
     * change.
     */
    public static final int messageDialogTheme = 2131230747;
    public static final int difficultyDialogTheme = 2131230748;
}
