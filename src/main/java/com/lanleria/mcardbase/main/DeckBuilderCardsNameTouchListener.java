package com.lanleria.mcardbase.main;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class DeckBuilderCardsNameTouchListener implements View.OnTouchListener {
	final DeckBuilderCardsActivity activity;

	DeckBuilderCardsNameTouchListener(DeckBuilderCardsActivity deckBuilderCardsActivity) {
		this.activity = deckBuilderCardsActivity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// The name field is cleared on touch only while the activity has no deck name.
		if (!this.activity.hasDeckName) {
			DeckBuilderCardsActivity.markDeckNamed(this.activity);
			((EditText) v).setText("");
		}
		// Returning false lets the EditText still handle the touch itself.
		return false;
	}
}
