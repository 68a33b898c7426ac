/*
 * Enumerates the battle phases: setup and dealing, player and CPU play and discard, animations,
 * summon attacks, poison, curses and level end.
 */
package com.lanleria.mcardbase.game2;

public enum GameState {
	InitLevel, DealCards, PlayerPlayTurn, PlayerDiscardTurn, PlayingPlayerCardAnimations, CpuSummonAttack, PlayerPoisoned, CpuPlayTurn, CpuDiscardTurn, CpuPlayingCard, CpuDiscardingCard, PlayingCpuCardAnimations, PlayerSummonAttack, CpuPoisoned, ShowCurses, NewCards, EndingLevel, LevelComplete, LevelGameOver
}
