/*
 * Phases of the banner animation, stepped through in declaration order.
 */
package com.lanleria.mcardbase.battle;

public enum AppearState
{
	Appearing,
	Appeared,
	Complete,
}
