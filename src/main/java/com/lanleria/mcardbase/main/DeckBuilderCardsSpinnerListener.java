/*
 * Forwards the view of the newly selected spinner item to the activity's highlightView; the
 * position and id are ignored.
 */
package com.lanleria.mcardbase.main;

import android.view.View;
import android.widget.AdapterView;

final class DeckBuilderCardsSpinnerListener implements AdapterView.OnItemSelectedListener {
	final DeckBuilderCardsActivity activity;

	DeckBuilderCardsSpinnerListener(DeckBuilderCardsActivity deckBuilderCardsActivity) {
		this.activity = deckBuilderCardsActivity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		this.activity.highlightView(view);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
