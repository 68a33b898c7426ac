package com.lanleria.mcardbase.battle;

/**
 * What one card does, built by CardRules.buildEffect. Life is a hand's attack value, magic its
 * defense value, and modifiers A, B and C are its attack, defense and poison.
 */
public final class CardEffect {
	// Costs paid by the caster
	public int magicCost, lifeCost;
	// Damage to the target: attackDamage is reduced by the target's defense and summon,
	// directDamage is not; both are blocked by a highlight. extraDamage is never blocked.
	public int attackDamage, directDamage, extraDamage;
	// Gains and losses of the caster
	public int lifeGain, magicGain, attackGain, defenseGain, poisonCure, casterModifierALoss;
	// Losses of the target; poisonDealt is the least poison the target is left with
	public int enemyMagicLoss, enemyAttackLoss, enemyDefenseLoss, targetModifierCLoss, poisonDealt;
	public boolean highlightsCaster, clearsTargetHighlight, removesMonster, forcesTargetDiscard;
	// A summon and the attack and defense of its monster
	public boolean summonsMonster;
	public int monsterAttack, monsterDefense;
}
