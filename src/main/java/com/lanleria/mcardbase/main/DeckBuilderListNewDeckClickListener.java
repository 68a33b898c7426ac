/*
 * Each click calls the activity's createDeck; the listener keeps nothing but its activity
 * reference.
 */
package com.lanleria.mcardbase.main;

import android.view.View;

final class DeckBuilderListNewDeckClickListener implements View.OnClickListener {
	final DeckBuilderListActivity activity;

	DeckBuilderListNewDeckClickListener(DeckBuilderListActivity deckBuilderListActivity) {
		this.activity = deckBuilderListActivity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.createDeck();
	}
}
