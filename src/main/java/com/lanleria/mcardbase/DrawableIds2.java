package com.lanleria.mcardbase;

// Holds raw resource ids
public final class DrawableIds2
{
    /**
     * Compile-time constants, so callers inline these values and must be recompiled when they
     * change.
     */
    public static final int drawablePrimary = 2131230747;
    public static final int drawableSecondary = 2131230748;
}
