/*
 * Serializable saved deck holding name, level, hidden flag, comment, date and the DeckCard entries
 * that loadDeck expands into a shuffled stack of card ids.
 */
package com.lanleria.mcardbase.save;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public final class DeckData implements Serializable {

	private String name;
	private int level;
	private boolean hidden;
	private String comment;
	private Date date;
	/**
	 * Only DeckCard objects belong here, since loadDeck casts every element to DeckCard.
	 */
	private ArrayList<DeckCard> cards = new ArrayList<DeckCard>();

	public final String getName() {
		return name;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setDate(Date date) {
		this.date = date;
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public final void setComment(String comment) {
		this.comment = comment;
	}

	public final boolean getHidden() {
		return hidden;
	}

	public final String getComment() {
		return comment;
	}

	public final Date getDate() {
		return date;
	}

	public final int getLevel() {
		return level;
	}

	/**
	 * Returns the field itself, so changes through it alter the stored list; loadDeck treats fewer
	 * than 5 entries as no usable deck.
	 */
	public final ArrayList<DeckCard> getCards() {
		return cards;
	}
}
