/*
 * Holds the row position fixed by the adapter at bind time; each click passes that index to the
 * activity's confirmDelete.
 */
package com.lanleria.mcardbase.main;

import android.view.View;

final class DeckBuilderListDeleteClickListener implements View.OnClickListener {
	final DeckBuilderListAdapter adapter;
	private final int position;

	DeckBuilderListDeleteClickListener(DeckBuilderListAdapter deckBuilderListAdapter, int position) {
		this.adapter = deckBuilderListAdapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		this.adapter.activity.confirmDelete(this.position);
	}
}
