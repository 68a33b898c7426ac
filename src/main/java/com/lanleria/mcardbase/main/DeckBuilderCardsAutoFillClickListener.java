/*
 * Each click calls the activity's autoFillDeck; the listener keeps no state apart from its
 * activity reference.
 */
package com.lanleria.mcardbase.main;

import android.view.View;

final class DeckBuilderCardsAutoFillClickListener implements View.OnClickListener {
	final DeckBuilderCardsActivity activity;

	DeckBuilderCardsAutoFillClickListener(DeckBuilderCardsActivity deckBuilderCardsActivity) {
		this.activity = deckBuilderCardsActivity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.autoFillDeck();
	}
}
