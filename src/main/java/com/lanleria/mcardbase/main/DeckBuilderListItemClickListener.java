/*
 * Forwards the clicked row's position to the activity's selectDeck; the clicked view and the row
 * id are not used.
 */
package com.lanleria.mcardbase.main;

import android.view.View;
import android.widget.AdapterView;

final class DeckBuilderListItemClickListener implements AdapterView.OnItemClickListener {
	final DeckBuilderListActivity activity;

	DeckBuilderListItemClickListener(DeckBuilderListActivity deckBuilderListActivity) {
		this.activity = deckBuilderListActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.activity.selectDeck(position);
	}
}
