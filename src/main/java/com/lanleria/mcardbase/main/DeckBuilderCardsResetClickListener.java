/*
 * Each click only calls the activity's confirmReset; the listener keeps nothing but its activity
 * reference.
 */
package com.lanleria.mcardbase.main;

import android.view.View;

final class DeckBuilderCardsResetClickListener implements View.OnClickListener {
	final DeckBuilderCardsActivity activity;

	DeckBuilderCardsResetClickListener(DeckBuilderCardsActivity deckBuilderCardsActivity) {
		this.activity = deckBuilderCardsActivity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.confirmReset();
	}
}
