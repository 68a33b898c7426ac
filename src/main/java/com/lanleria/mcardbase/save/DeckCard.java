/*
 * Serializable record for one saved deck entry: a card id with its copy count and further per-card
 * numbers, reached through plain accessors.
 */
package com.lanleria.mcardbase.save;

import java.io.Serializable;

public final class DeckCard implements Serializable {

	private int cost;

	private int power;

	/**
	 * loadDeck pushes the card id this many times; 0 or a negative value adds no copies.
	 */
	private int count;

	public int cardId;

	private int level;

	public final int getCardId() {
		return cardId;
	}

	public final void setCardId(int id) {
		this.cardId = id;
	}

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final int getCost() {
		return cost;
	}

	public final void setCost(int cost) {
		this.cost = cost;
	}

	public final int getPower() {
		return power;
	}

	public final void setPower(int power) {
		this.power = power;
	}

	public final int getLevel() {
		return level;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

}
