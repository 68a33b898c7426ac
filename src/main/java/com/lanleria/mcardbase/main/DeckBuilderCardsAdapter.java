/*
 * Renders each DeckCard of a DeckData as a list row with its image and count, and paints the row
 * yellow when its card id equals the activity's selectedCard. Each row gets a
 * DeckBuilderCardsItemClickListener, which returns the card to the activity by casting this
 * adapter's context, so the context passed in must be that activity.
 */
package com.lanleria.mcardbase.main;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.save.DeckCard;
import com.lanleria.mcardbase.save.DeckData;

public final class DeckBuilderCardsAdapter extends ArrayAdapter<DeckCard> {
	final DeckBuilderCardsActivity activity;
	final Context context;
	private final DeckData cards;

	public DeckBuilderCardsAdapter(DeckBuilderCardsActivity deckBuilderCardsActivity, Context context, DeckData cards) {
		// The rows come from cards.getCards(), and getView reads cards.getCards() again by
		// position, so the two match only while getCards returns the same list.
		super(context, LayoutIds.CARD_ITEM, cards.getCards());
		this.activity = deckBuilderCardsActivity;
		this.context = context;
		this.cards = cards;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View cardItem = convertView;
		// Recycled rows are reused, so every field below is set again on each call; otherwise a
		// row would keep the previous card's colour, count, image or listener.
		if (cardItem == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			cardItem = inflater.inflate(LayoutIds.CARD_ITEM, parent, false);
		}
		ImageView cardImage = (ImageView) cardItem.findViewById(ResIds.CARD_IMAGE);
		TextView quantityText = (TextView) cardItem.findViewById(ResIds.CARD_COUNT);
		DeckCard card = this.cards.getCards().get(position);
		// Highlight the currently selected card in yellow
		if (this.activity.selectedCard != null && this.activity.selectedCard.getCardId() == card.getCardId()) {
			cardItem.setBackgroundColor(Color.YELLOW);
		} else {
			cardItem.setBackgroundColor(Color.TRANSPARENT);
		}
		quantityText.setText(String.valueOf(card.getCount()));
		// getPower is passed to setImageResource as a drawable id; a value of zero or less clears
		// the image, so a reused row does not show the old picture.
		if (card.getPower() > 0) {
			cardImage.setImageResource(card.getPower());
		} else {
			cardImage.setImageBitmap(null);
		}
		cardItem.setOnClickListener(new DeckBuilderCardsItemClickListener(this, card));
		return cardItem;
	}
}
