package com.lanleria.mcardbase.multi.screen;

import com.lanleria.mcardbase.battle.FaceState;
import com.lanleria.mcardbase.battle.StatCard;
import com.lanleria.mcardbase.game2.CharacterInfo;

public final class PlayerStatus extends StatCard {

	public PlayerStatus() {
		super(false);
	}

	@Override
	public final void setCard(int talentId, int cardCount) {
		// Clears per-battle counters and state before the new card's stats are applied.
		totalDamage = modifierA = modifierB = modifierC = 0;
		state = FaceState.Normal;
		highlighted = wasDamaged = selected = false;
		cardId = talentId;
		level = cardCount;
		attack = CharacterInfo.getBaseLife(talentId);
		attack += (int)((cardCount - 1) * CharacterInfo.getLifeRate(talentId));
		// Each stat gains (cardCount - 1) times a rate and is capped at 99. With base 20, rate 1.5
		// and count 5 it becomes 26.
		if (attack > 99) {
			attack = 99;
		}
		defense = CharacterInfo.getBaseMagic(talentId);
		defense += (int)((cardCount - 1) * CharacterInfo.getMagicRate(talentId));
		if (defense > 99) {
			defense = 99;
		}
	}
}
