/*
 * Builds one row per DeckData, showing its comment, level and date and time in the device's
 * locale, plus edit and delete buttons whose listeners carry the row position back to
 * DeckBuilderListActivity. A deck whose getHidden returns true gets a visible icon and yellow
 * text; any other deck hides the icon and uses white.
 */
package com.lanleria.mcardbase.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.save.DeckData;

import java.util.ArrayList;
import java.util.Date;

public final class DeckBuilderListAdapter extends ArrayAdapter<DeckData> {
	final DeckBuilderListActivity activity;
	private final Context context;
	/**
	 * This is a raw ArrayList, so each element is cast to DeckData when it is used; any element
	 * that is not a DeckData throws ClassCastException in getView.
	 */
	private final ArrayList decks;

	public DeckBuilderListAdapter(DeckBuilderListActivity deckBuilderListActivity, Context context, ArrayList decks) {
		super(context, LayoutIds.DECK_ITEM, decks);
		this.activity = deckBuilderListActivity;
		this.context = context;
		this.decks = decks;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View deckItem = convertView;
		if (deckItem == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			deckItem = inflater.inflate(LayoutIds.DECK_ITEM, parent, false);
		}
		// The tag holds the current position and replaces whatever index a recycled view had
		// stored.
		deckItem.setTag(Integer.valueOf(position));
		ImageView iconView = (ImageView) deckItem.findViewById(ResIds.DECK_ICON);
		TextView commentView = (TextView) deckItem.findViewById(ResIds.DECK_COMMENT);
		TextView levelView = (TextView) deckItem.findViewById(ResIds.DECK_LEVEL);
		TextView dateView = (TextView) deckItem.findViewById(ResIds.DECK_DATE);
		TextView nameLabel1 = (TextView) deckItem.findViewById(ResIds.DECK_LABEL_1);
		TextView nameLabel2 = (TextView) deckItem.findViewById(ResIds.DECK_LABEL_2);
		Button editButton = (Button) deckItem.findViewById(ResIds.EDIT_BUTTON);
		Button deleteButton = (Button) deckItem.findViewById(ResIds.DELETE_BUTTON);
		// The font is loaded from assets on every getView call; createFromAsset throws if "el.ttf"
		// is missing from the app's assets.
		Typeface typeface = Typeface.createFromAsset(this.activity.getAssets(), "el.ttf");
		editButton.setTypeface(typeface);
		deleteButton.setTypeface(typeface);
		// A new pair of listeners is created on every bind because each holds its row's position
		// by value; a recycled view would otherwise act on its earlier index.
		editButton.setOnClickListener(new DeckBuilderListEditClickListener(this, position));
		deleteButton.setOnClickListener(new DeckBuilderListDeleteClickListener(this, position));
		boolean isDefaultDeck = ((DeckData) this.decks.get(position)).getHidden();
		Date date = ((DeckData) this.decks.get(position)).getDate();
		// The date format and time format both follow the device settings and are joined by one
		// space, giving the date first and then the time.
		String dateString = DateFormat.getDateFormat(this.context).format(date) + " " + DateFormat.getTimeFormat(this.context).format(date);
		commentView.setText(((DeckData) this.decks.get(position)).getComment());
		levelView.setText(String.valueOf(((DeckData) this.decks.get(position)).getLevel()));
		dateView.setText(dateString);
		// The default deck shows the icon and yellow text
		iconView.setVisibility(isDefaultDeck ? View.VISIBLE : View.INVISIBLE);
		// Both colours are chosen on every bind because a recycled row may come from a deck of the
		// other kind.
		commentView.setTextColor(isDefaultDeck ? Color.YELLOW : Color.WHITE);
		levelView.setTextColor(isDefaultDeck ? Color.YELLOW : Color.WHITE);
		dateView.setTextColor(isDefaultDeck ? Color.YELLOW : Color.WHITE);
		nameLabel1.setTextColor(isDefaultDeck ? Color.YELLOW : Color.WHITE);
		nameLabel2.setTextColor(isDefaultDeck ? Color.YELLOW : Color.WHITE);
		return deckItem;
	}
}
