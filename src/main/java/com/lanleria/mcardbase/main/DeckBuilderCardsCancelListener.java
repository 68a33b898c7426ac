/*
 * When the dialog is cancelled, calls the activity's static cancelReset hook; the dismiss listener
 * that runs afterwards checks resetCancelled before it resets anything.
 */
package com.lanleria.mcardbase.main;

import android.content.DialogInterface;

final class DeckBuilderCardsCancelListener implements DialogInterface.OnCancelListener {
	final DeckBuilderCardsActivity activity;

	DeckBuilderCardsCancelListener(DeckBuilderCardsActivity deckBuilderCardsActivity) {
		this.activity = deckBuilderCardsActivity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		DeckBuilderCardsActivity.cancelReset(this.activity);
	}
}
