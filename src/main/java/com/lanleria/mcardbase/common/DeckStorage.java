/*
 * Reads and writes serialized DeckData objects as files in the app's private storage, with one
 * deck per file named by the deck's name. loadAllDecks picks out the files whose names begin with
 * "decknew". addCardsToDecks builds on it: it appends the same new cards to each such deck and
 * writes each deck back through saveDeck.
 */
package com.lanleria.mcardbase.common;

import android.content.Context;

import com.lanleria.mcardbase.save.DeckCard;
import com.lanleria.mcardbase.save.DeckData;
import com.lanleria.mcardbase.game2.CardRules;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public final class DeckStorage {
	/**
	 * Returns null when the file is missing, unreadable or not a DeckData, because every exception
	 * is swallowed.
	 */
	public static DeckData loadDeck(final Context context, final String name) {
		DeckData data = null;
		try (FileInputStream in = context.openFileInput(name)) {
			data = (DeckData) ObjectSerializer.deserialize(in);
		} catch (Exception e) {
		}
		return data;
	}

	public static ArrayList loadAllDecks(final Context context) {
		final ArrayList<DeckData> result = new ArrayList<DeckData>();
		final String[] files = context.fileList();
		if(files == null)
			return result;
		for (final String file : files) {
			if (file == null || !file.startsWith("decknew"))
				continue;
			try (final FileInputStream in = context.openFileInput(file)) {
				final DeckData data = (DeckData) ObjectSerializer.deserialize(in);
				// The file name becomes the deck's name, so a later saveDeck writes back to the
				// same file.
				data.setName(file);
				result.add(data);
			} catch (Exception e) {
			}
		}
		Collections.sort(result, new DescendingComparator());
		return result;
	}

	public static void saveDeck(final Context context, final DeckData deck) throws IOException {
		// Serialized before the file is opened, since opening it empties it
		final byte[] bs = ObjectSerializer.serialize(deck);
		if (bs == null)
			throw new IOException("Cannot serialize object.");
		try (FileOutputStream out = context.openFileOutput(deck.getName(), Context.MODE_PRIVATE)) {
			out.write(bs);
		}
	}

	public static void addCardsToDecks(final Context context, final ArrayList<Integer> ids) {
		final ArrayList<DeckData> decks = DeckStorage.loadAllDecks(context);
		// loadAllDecks never returns null, so only a null or empty id list ends the call early.
		if (decks == null || ids == null || ids.size() <= 0)
			return;
		for (DeckData deck : decks) {
			if (deck == null) continue;
			try {
				for (int id : ids) {
					DeckCard card = new DeckCard();
					card.setCardId(id);
					card.setCount(CardRules.copiesInDeck(id));
					card.setCost(CardRules.maxCopies(id));
					deck.getCards().add(card);
					// Level grows by each card's count, so a deck at level 10 that gains a card
					// with count 3 ends at 13. The deck is saved after every card. If one card
					// throws, the cards before it stay written and the rest of that deck's ids are
					// skipped, but the next deck is still processed.
					int level = deck.getLevel() + card.getCount();
					deck.setLevel(level);
					DeckStorage.saveDeck(context, deck);
				}
			} catch (Exception e) { }
		}
	}
}
