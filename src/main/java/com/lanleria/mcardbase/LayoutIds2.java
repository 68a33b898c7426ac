package com.lanleria.mcardbase;

// Holds raw resource ids
public final class LayoutIds2
{
    /**
     * Compile-time constants, so callers inline these values and must be recompiled when they
     * change.
     */
    public static final int layoutPrimary = 2131492864;
    public static final int layoutSecondary = 2131492865;
}
