/*
 * An empty final class with only a no-argument constructor and no state.
 */
package com.lanleria.mcardbase;

public final class ResourceHolder
{
    public ResourceHolder()
    {
    }
}
