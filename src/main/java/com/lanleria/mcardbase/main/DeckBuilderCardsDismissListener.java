/*
 * Runs every time the dialog closes, including after a cancel, because Android dismisses a dialog
 * once it is cancelled; it calls resetQuantities only when the activity's resetCancelled flag is
 * false.
 */
package com.lanleria.mcardbase.main;

import android.content.DialogInterface;

final class DeckBuilderCardsDismissListener implements DialogInterface.OnDismissListener {
	final DeckBuilderCardsActivity activity;

	DeckBuilderCardsDismissListener(DeckBuilderCardsActivity deckBuilderCardsActivity) {
		this.activity = deckBuilderCardsActivity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Quantities are reset only while resetCancelled is false.
		if (!this.activity.resetCancelled) {
			this.activity.resetQuantities();
		}
	}
}
