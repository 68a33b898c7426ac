/*
 * Passes its row's DeckCard to selectCard by casting the adapter's context to
 * DeckBuilderCardsActivity; if the adapter was built with any other context, this cast throws
 * ClassCastException.
 */
package com.lanleria.mcardbase.main;

import android.view.View;

import com.lanleria.mcardbase.save.DeckCard;

final class DeckBuilderCardsItemClickListener implements View.OnClickListener {
	final DeckBuilderCardsAdapter adapter;
	private final DeckCard card;

	DeckBuilderCardsItemClickListener(DeckBuilderCardsAdapter deckBuilderCardsAdapter, DeckCard card) {
		this.adapter = deckBuilderCardsAdapter;
		this.card = card;
	}

	@Override
	public final void onClick(View v) {
		((DeckBuilderCardsActivity) this.adapter.context).selectCard(this.card);
	}
}
