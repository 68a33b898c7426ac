package com.lanleria.mcardbase.main;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class DeckBuilderCardsSearchTouchListener implements View.OnTouchListener {
	final DeckBuilderCardsActivity activity;

	DeckBuilderCardsSearchTouchListener(DeckBuilderCardsActivity deckBuilderCardsActivity) {
		this.activity = deckBuilderCardsActivity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// The search field is cleared on touch only while the activity has no deck name.
		if (!this.activity.hasDeckName) {
			DeckBuilderCardsActivity.clearSearchState(this.activity);
			((EditText) v).setText("");
		}
		// Returning false lets the EditText still handle the touch itself.
		return false;
	}
}
