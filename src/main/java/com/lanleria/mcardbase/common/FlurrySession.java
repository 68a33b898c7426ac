/*
 * Has no members; each BaseActivity creates one instance of it.
 */
package com.lanleria.mcardbase.common;

public final class FlurrySession {
}
