/*
 * Each click calls the activity's adjustQuantity with +1, the opposite of the decrement listener's
 * -1; any limits are left to that method.
 */
package com.lanleria.mcardbase.main;

import android.view.View;

final class DeckBuilderCardsIncrementListener implements View.OnClickListener {
	final DeckBuilderCardsActivity activity;

	DeckBuilderCardsIncrementListener(DeckBuilderCardsActivity deckBuilderCardsActivity) {
		this.activity = deckBuilderCardsActivity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.adjustQuantity(1);
	}
}
