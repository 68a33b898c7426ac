/*
 * When the delete dialog is cancelled, calls the activity's static cancelDelete hook; Android
 * calls this before the dismiss listener, which then checks deleteCancelled.
 */
package com.lanleria.mcardbase.main;

import android.content.DialogInterface;

final class DeckBuilderListCancelListener implements DialogInterface.OnCancelListener {
	final DeckBuilderListActivity activity;

	DeckBuilderListCancelListener(DeckBuilderListActivity deckBuilderListActivity) {
		this.activity = deckBuilderListActivity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		DeckBuilderListActivity.cancelDelete(this.activity);
	}
}
