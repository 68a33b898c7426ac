/*
 * Runs every time the dialog closes, including after a cancel, and deletes the deck at the
 * position stored when the listener was built, but only while the activity's deleteCancelled flag
 * is false.
 */
package com.lanleria.mcardbase.main;

import android.content.DialogInterface;

final class DeckBuilderListDismissListener implements DialogInterface.OnDismissListener {
	final DeckBuilderListActivity activity;
	private final int position;

	DeckBuilderListDismissListener(DeckBuilderListActivity deckBuilderListActivity, int position) {
		this.activity = deckBuilderListActivity;
		this.position = position;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// The deck is deleted only while deleteCancelled is false.
		if (!this.activity.deleteCancelled) {
			this.activity.deleteDeck(this.position);
		}
	}
}
