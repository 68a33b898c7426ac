/*
 * Picks the card the computer plays from the table. chooseAction tries a fixed sequence of goals
 * and stops at the first one that yields a card; pickByEffectWithThreshold scores each goal from
 * the CardEffect that CardRules.buildEffect computes for every non-null table card. pickRandom and
 * pickCheapest are the final fallbacks, and with force set chooseAction skips the goals and takes
 * the cheapest card. No state is kept between calls.
 */
package com.lanleria.mcardbase.game2;

import com.lanleria.mcardbase.battle.CardEffect;
import com.lanleria.mcardbase.battle.CardSlot;
import com.lanleria.mcardbase.battle.CardSprite;
import com.lanleria.mcardbase.battle.CardTableView;
import com.lanleria.mcardbase.battle.CardZoom;
import com.lanleria.mcardbase.battle.StatCard;

import java.util.ArrayList;
import java.util.Random;

/**
 * Chooses a table card for the computer player based on various factors, such
 * as card cost, damage caused, etc.
 */
public final class CardSelector {

	/**
	 * Returns the card with the lowest magicCost plus lifeCost, keeping the earliest on ties,
	 * without checking whether its cost can be paid; it returns null only when every slot is null.
	 */
	public static CardSprite pickCheapest(CardTableView table, StatCard self, StatCard other, CardZoom zoom) {
		CardSprite tc, cs = null;
		int cheapestTotal = 0;
		CardEffect e;
		
		for (int x=0; x<table.cards.length; x++) {
			if (table.cards[x] != null) {
				e = CardRules.buildEffect(table.cards[x].cardId, self, other, zoom);
				tc = table.cards[x];				
				if (cs == null || (e.magicCost + e.lifeCost < cheapestTotal)) {
					cs = tc;
					cheapestTotal = e.magicCost + e.lifeCost;
				}
			}
		}
		return cs;
	}
	
	private static CardSprite pickByEffect(CardTableView table, StatCard self, StatCard other, CardZoom zoom, SpellEffect effectType) {
		return pickByEffectWithThreshold(table, self, other, zoom, effectType, 0);
	}
	
	/**
	 * A card qualifies only if its score is strictly above minimumThreshold, and the highest score
	 * wins, with the earliest card kept on ties. Example: with threshold 4 and scores 3, 5 and 5,
	 * the first card scoring 5 is returned; with threshold 5 the result is null.
	 */
	private static CardSprite pickByEffectWithThreshold(CardTableView table, StatCard self, StatCard other, CardZoom zoom, SpellEffect effectType, int minimumThreshold) {
		CardSprite tc, cs = null;
		int currentEffect;
		int maxEffect = 0;
		CardEffect e;
		
		for (int x=0; x<table.cards.length; x++) {
			if (table.cards[x] != null) {
				e = CardRules.buildEffect(table.cards[x].cardId, self, other, zoom);
				// A card is skipped when its lifeCost is at least self's getAttack value, or when
				// self's getDefense value is positive and magicCost reaches it.
				tc = table.cards[x];
				// Skip cards whose cost cannot be afforded
				if (!((e.lifeCost >= self.getAttack()) 
						|| (self.getDefense() > 0 && e.magicCost >= self.getDefense()))) {
					
					currentEffect = 0;
					switch (effectType) {
						case IncreaseLife:
							currentEffect = e.lifeGain;
							break;
						case IncreaseMagic:
							currentEffect = e.magicGain;
							break;
						case IncreaseAttack:
							currentEffect = e.attackGain;
							break;
						case IncreaseDefense:
							currentEffect = e.defenseGain;
							break;
						case DecreasePoison:
							currentEffect = e.poisonCure;
							break;
						case DecreaseEnemyLife:
							// The damage score adds direct and extra damage to the value
							// CardRules.remainingAfter gives for the attack damage against the
							// other player's zoom card.
							currentEffect = e.directDamage + (e.extraDamage + CardRules.remainingAfter(e.attackDamage, other, zoom));
							break;
						case DecreaseEnemyMagic:
							currentEffect = e.enemyMagicLoss;
							break;
						case DecreaseEnemyAttackDefense:
							currentEffect = e.enemyDefenseLoss + e.enemyAttackLoss;
							break;
						case IncreaseEnemyPoison:
							currentEffect = e.poisonDealt;
							break;
						case RemoveEnemyMonster:
							currentEffect = e.removesMonster ? 1 : 0;
							break;
						case SummonMonster:
							// A summon scores its monster's attack plus defense, so a threshold
							// compares it with another monster's total.
							currentEffect = e.summonsMonster ? (e.monsterAttack + e.monsterDefense) : 0;
							break;
						default:
							currentEffect = 0;
							break;
					}

					if (currentEffect > minimumThreshold && currentEffect > maxEffect) {
						cs = tc;
						maxEffect = currentEffect;
					}
				}
			}
		}
		return cs;
	}

	/**
	 * Candidates must pass omitMonsters, which excludes summons, and force, which requires
	 * lifeCost below self's getAttack value. Among them, cards whose magicCost reaches a positive
	 * getDefense value are avoided unless no other candidate exists. Returns null when nothing
	 * qualifies.
	 */
	public static CardSprite pickRandom(
			CardTableView table, 
			StatCard self, 
			StatCard other,
			CardZoom zoom,
			boolean force,
			boolean omitMonsters) {
		
		ArrayList<Integer> safeIndices = new ArrayList<Integer>();
		ArrayList<Integer> indices = new ArrayList<Integer>();
		CardEffect e;
		CardSprite cardSelected = null;
		for (int x=0; x<table.cards.length; x++) {
			if (table.cards[x] != null) {
				e = CardRules.buildEffect(table.cards[x].cardId, self, other, zoom);
				if ((!omitMonsters || !e.summonsMonster) && (!force || e.lifeCost < self.getAttack())) {
					indices.add(x);
					if (!(self.getDefense() > 0 && e.magicCost >= self.getDefense())) {
						safeIndices.add(x);				
					}
				}
			}
		}

		if (safeIndices.size() == 0 && indices.size() > 0)
			safeIndices.addAll(indices);
		if (safeIndices.size() > 0) {
			int selected = new Random().nextInt(safeIndices.size());
			cardSelected = table.cards[safeIndices.get(selected)];
		}
		return cardSelected;
	}
	
	public static CardSlot chooseAction(
			CardTableView table, 
			CardZoom self,
			CardZoom other,
			StatCard selfStats,
			StatCard otherStats, 
			boolean force) {
		
		CardSprite cs = null;
		CardSlot slot = null;
		boolean isCheapest = false;
		// An empty card array gives a null slot; a table of only null entries gives a slot around
		// a null card.
		if (table.cards.length > 0) {
			if (force) {
				cs = pickCheapest(table, selfStats, otherStats, other);
				if (cs == null)
					cs = pickRandom(table, selfStats, otherStats, other, false, false);
				slot = new CardSlot(true, cs);
			} else {
				
				// First goal: a damage card whose score exceeds the opponent's getAttack value.
				cs = pickByEffectWithThreshold(
						table, 
						selfStats, 
						otherStats, 
						other, 
						SpellEffect.DecreaseEnemyLife, 
						otherStats.getAttack());
				
				if (cs == null && selfStats.getAttack() < 10)
					cs = pickByEffect(table, selfStats, otherStats, other, SpellEffect.IncreaseLife);
				if (cs == null && selfStats.getDefense() < 8)
					cs = pickByEffect(table, selfStats, otherStats, other, SpellEffect.IncreaseMagic);
				if (cs == null && selfStats.getModifierC() > 0)
					cs = pickByEffect(table, selfStats, otherStats, other, SpellEffect.DecreasePoison);
				if (cs == null && other.cardData != null)
					cs = pickByEffect(table, selfStats, otherStats, other, SpellEffect.RemoveEnemyMonster);	
				// Example: if the computer's own monster has attack 3 and defense 2, the threshold
				// is 5, so a summon totalling 6 qualifies and one totalling 5 does not. With no
				// own monster, any summon with a positive total qualifies.
				if (cs == null) {
					int threshold = 0;
					if (self.cardData != null && self.owner != null)
						threshold = self.owner.monsterAttack + self.owner.monsterDefense;					
					cs = pickByEffectWithThreshold(
							table, 
							selfStats, 
							otherStats, 
							other, 
							SpellEffect.SummonMonster,
							threshold);
				}
					
				if (cs == null)
					cs = pickByEffectWithThreshold(
							table, 
							selfStats, 
							otherStats, 
							other, 
							SpellEffect.DecreaseEnemyLife, 
							4);
				
				if (cs == null)
					cs = pickByEffectWithThreshold(
							table, 
							selfStats, 
							otherStats, 
							other, 
							SpellEffect.IncreaseEnemyPoison, 
							otherStats.getModifierC());
						
				// Weakening the opponent is tried only when its modifierA or modifierB value is at
				// least 2.
				if (cs == null && (otherStats.getModifierA() >= 2 || otherStats.getModifierB() >= 2)) {
					cs = pickByEffectWithThreshold(
							table, 
							selfStats, 
							otherStats, 
							other, 
							SpellEffect.DecreaseEnemyAttackDefense,
							0);				
				}
					
				if (cs == null)
					cs = pickByEffectWithThreshold(
							table, 
							selfStats, 
							otherStats, 
							other, 
							SpellEffect.DecreaseEnemyLife, 
							0);
				
				if (cs == null)
					cs = pickByEffect(table, selfStats, otherStats, other, SpellEffect.IncreaseLife);
				if (cs == null)
					cs = pickByEffect(table, selfStats, otherStats, other, SpellEffect.IncreaseMagic);
				// The late fallbacks widen step by step: first a random non-summon card with
				// lifeCost below getAttack, then the cheapest card, then any random card.
				if (cs == null)
					cs = pickRandom(table, selfStats, otherStats, other, true, true);
				// isCheapest is true only when this step chose the card.
				if (cs == null) {
					cs = pickCheapest(table, selfStats, otherStats, other);
					if (cs != null)
						isCheapest = true;
				}				
				if (cs == null)
					cs = pickRandom(table, selfStats, otherStats, other, false, false);
				slot = new CardSlot(isCheapest, cs);
			}
			
		}
		return slot;
	}

}
