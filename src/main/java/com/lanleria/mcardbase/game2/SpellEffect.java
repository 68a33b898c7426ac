package com.lanleria.mcardbase.game2;

/**
 * Different types of spell effects that a card may have.
 */
enum SpellEffect {
	/**
	 * Within CardSelector, each constant selects which CardEffect value gets scored.
	 */
	IncreaseLife,
	IncreaseMagic,
	IncreaseAttack,
	IncreaseDefense,
	DecreasePoison,
	DecreaseEnemyLife,
	DecreaseEnemyMagic,
	DecreaseEnemyAttackDefense,
	IncreaseEnemyPoison,
	RemoveEnemyMonster,
	SummonMonster
}
