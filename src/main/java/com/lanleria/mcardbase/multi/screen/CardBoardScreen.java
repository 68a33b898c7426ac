package com.lanleria.mcardbase.multi.screen;

import com.lanleria.mcardbase.battle.CardListener;
import com.lanleria.mcardbase.battle.CardSprite;
import com.lanleria.mcardbase.battle.CardTableView;
import com.lanleria.mcardbase.game2.GameController;

/**
 * Multiplayer board view. It passes false to the base constructor and keeps each sprite it creates
 * in cards.
 */
public final class CardBoardScreen extends CardTableView implements CardListener {

	public CardBoardScreen(GameController gameController) {
		super(gameController, false);
	}
	
	/**
	 * slot must be a valid index into slotRects, cardRects and cards, because the new sprite
	 * replaces whatever sat in that slot.
	 */
	public final CardSprite createCard(int slot, int cardId) {
		CardSprite cardView = new CardSprite(this, flipEnabled, cardId, slot, slotRects[slot], cardRects[slot]);
		cards[slot] = cardView;
		return cardView;
	}
}
