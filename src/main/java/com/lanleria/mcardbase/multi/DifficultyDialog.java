/*
 * Shows three game-length buttons in a themed dialog. A click sets the matching flag and dismisses
 * the dialog, so the owner reads the choice through the getters once it closes. A back press
 * cancels it with every flag still false.
 */
package com.lanleria.mcardbase.multi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanleria.mcardbase.StyleIds;
import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.ResIds;

public final class DifficultyDialog extends Dialog implements android.view.View.OnClickListener {

	private boolean quickSelected;
	private boolean longSelected;
	private boolean mediumSelected;

	public final boolean isQuickSelected() {
		return quickSelected;
	}
	
	public final boolean isLongSelected() {
		return longSelected;
	}

	public final boolean isMediumSelected() {
		return mediumSelected;
	}

	public DifficultyDialog(Context context) {
		super(context, StyleIds.difficultyDialogTheme);
	}

	@Override
	public final void onClick(View v) {

		if (v.getId() == ResIds.longButton) {
			longSelected = true;
			this.dismiss();
		}
		
		if (v.getId() == ResIds.mediumButton) {
			mediumSelected = true;
			this.dismiss();
		}
		
		if (v.getId() == ResIds.quickButton) {
			quickSelected = true;
			this.dismiss();
		}

	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.difficultyLayout);

		// Only the title gets the asset font, and the buttons keep the theme's font. The typeface
		// is loaded again on every onCreate.
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "el.ttf");

		TextView v = (TextView) this.findViewById(ResIds.dialogTitleText);
		v.setTypeface(tf);

		Button b = (Button) this.findViewById(ResIds.quickButton);
		
		// The labelled hero levels 5, 10 and 15 match the values MPMainActivity.startCharSelection
		// assigns for quick, medium and long.
		b.setText("Quick - Hero Level 5");
		b.setOnClickListener(this);

		b = (Button) this.findViewById(ResIds.mediumButton);
		b.setText("Medium - Hero Level 10");
		b.setOnClickListener(this);

		b = (Button) this.findViewById(ResIds.longButton);
		b.setText("Long - Hero Level 15");
		b.setOnClickListener(this);

		this.setCancelable(true);
	}
}
