/*
 * Each click calls the activity's saveDeck; the listener keeps nothing but its activity reference.
 */
package com.lanleria.mcardbase.main;

import android.view.View;

final class DeckBuilderCardsSaveClickListener implements View.OnClickListener {
	final DeckBuilderCardsActivity activity;

	DeckBuilderCardsSaveClickListener(DeckBuilderCardsActivity deckBuilderCardsActivity) {
		this.activity = deckBuilderCardsActivity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.saveDeck();
	}
}
