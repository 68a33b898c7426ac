package com.lanleria.mcardbase.multi.screen;

import com.lanleria.mcardbase.battle.FaceState;
import com.lanleria.mcardbase.battle.StatCard;
import com.lanleria.mcardbase.game2.CharacterInfo;

public final class PlayerStatus extends StatCard {

	public PlayerStatus() {
		super(false);
	}

	@Override
	public final void setCard(int hero, int level) {
		// Clears per-battle counters and state before the new card's stats are applied.
		totalDamage = modifierA = modifierB = modifierC = 0;
		state = FaceState.Normal;
		highlighted = wasDamaged = selected = false;
		cardId = hero;
		this.level = level;
		attack = CharacterInfo.getBaseLife(hero);
		attack += (int)((level - 1) * CharacterInfo.getLifeRate(hero));
		// Each stat gains (level - 1) times a rate and is capped at 99. With base 20, rate 1.5
		// and level 5 it becomes 26.
		if (attack > 99) {
			attack = 99;
		}
		defense = CharacterInfo.getBaseMagic(hero);
		defense += (int)((level - 1) * CharacterInfo.getMagicRate(hero));
		if (defense > 99) {
			defense = 99;
		}
	}
}
