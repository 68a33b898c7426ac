package com.lanleria.mcardbase.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.battle.AppSettings;
import com.lanleria.mcardbase.save.DeckData;
import com.lanleria.mcardbase.common.BaseActivity;
import com.lanleria.mcardbase.common.DeckStorage;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.common.MusicManager;
import com.lanleria.mcardbase.controls.MessageDialog;

import java.util.ArrayList;

/*
 * List the custom decks of the user
 * It allows to select/edit/delete existing decks
 * and starts the DeckBuilderCardsActivity to
 * create a new deck
 */
public class DeckBuilderListActivity extends BaseActivity {
	
	// List of decks
	private ArrayList decks;
	
	// Shows the loading panel, the empty placeholder or the list
	// depending on the presence of existing decks
	private void setPanelVisibility(boolean forLoading, boolean forEmpty, boolean forList) {
		// Exactly one panel is visible at a time, and every caller passes a single true flag.
		View vLoading = findViewById(ResIds.decksLoadingPanel);
		View vEmpty = findViewById(ResIds.decksEmptyPanel);
		View vList = findViewById(ResIds.decksListPanel);
		vLoading.setVisibility(forLoading?View.VISIBLE:View.GONE);
		vEmpty.setVisibility(forEmpty?View.VISIBLE:View.GONE);
		vList.setVisibility(forList?View.VISIBLE:View.GONE);
	}
	
	// Load existing decks
	private void loadDecks() {
		// Show/hide as needed
		try {
			setPanelVisibility(true, false, false);
			// Load the decks
			decks = DeckStorage.loadAllDecks(this);
			// Mark the first deck that is set as the user's default deck
			try {
				if(GlobalState.settings!=null) {
					if(GlobalState.settings.userDeckFile!=null) {
						// The hidden flag marks the default deck in this list. The file-name match
						// ignores case, and only the first match is marked.
						for(Object o : decks) {
							DeckData d2 = (DeckData)o;
							if(d2.getName()!=null && d2.getName().equalsIgnoreCase(GlobalState.settings.userDeckFile)) {
								d2.setHidden(true);
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				// Ignored, no preferred deck found
			}
			DeckBuilderListAdapter adapter = new DeckBuilderListAdapter(this,this, decks);

			ListView lvDecks = (ListView)findViewById(ResIds.decksList);
			lvDecks.setAdapter(adapter);
			lvDecks.setOnItemClickListener(new DeckBuilderListItemClickListener(this));
			// Show the correct view
			if(decks.size() > 0) {
				setPanelVisibility(false, false, true);
			} else {
				setPanelVisibility(false, true, false);
			}
		} catch (Exception e) {
			logAndToast("Decks", e, "Error loading custom decks. Please try again.");
		}
	}

	// Select a deck from the list
	protected final void selectDeck(int index) {
		try {
			// Selecting the default deck again clears the default, while selecting another deck
			// makes it the default. Settings are saved before the list is redrawn.
			DeckData deck = (DeckData) decks.get(index);
			// Toggle this deck as the default deck
			boolean isHidden = deck.getHidden();
			if(isHidden) {
				isHidden = false;
				GlobalState.settings.userDeckFile = null;
			} else {
				isHidden = true;
				GlobalState.settings.userDeckFile = deck.getName();
			}
			GlobalState.settings.save(this);
			// Select and highlight the item
			for(Object o : decks) {
				((DeckData)o).setHidden(false);
			}
			// All flags were cleared first, so at most one deck is marked.
			deck.setHidden(isHidden);
			((ListView)findViewById(ResIds.decksList)).invalidateViews();
		} catch (Exception e) {
			logAndToast("Deck", e, "An error has occurred. Cannot select the deck. Please try again.");
		}
	}
	
	// Start the DeckBuilderCardsActivity to create a new deck
	protected final void createDeck() {
		try {
			keepMusic = true;
			startActivity(new Intent(this, DeckBuilderCardsActivity.class));
		} catch (Exception e) {
			logAndToast("Deck", e, "An error has occurred. Please try again.");
		}
	}

	// Edit a deck of the list
	public final void editDeck(int index) {
		try {
			DeckData deck = (DeckData) decks.get(index);
			keepMusic = true;
			
			// Start the deck builder
			Intent i = new Intent(this, DeckBuilderCardsActivity.class);
			// The deck name is its file name, which the builder loads from this extra.
			i.putExtra("dbc_filename",deck.getName());
			
			startActivity(i);
		} catch (Exception e) {
			logAndToast("Deck", e, "An error has occurred. Please try again.");
		}
	}
	
	// User has to confirm this operation
	boolean deleteCancelled = false;

	// Delete cancelled: the dismiss that follows keeps the deck
	static void cancelDelete(DeckBuilderListActivity activity) {
		activity.deleteCancelled = true;
	}
	
	// Confirm Delete
	public final void confirmDelete(int index) {
		// The index goes to the dismiss listener, so it must still point at the same deck when the
		// dialog closes.
		deleteCancelled = false;
		MessageDialog msg = new MessageDialog(this, "Delete this deck?\nThis opearation cannot be undone.", false);
		msg.setOnDismissListener(new DeckBuilderListDismissListener(this, index));
		msg.setOnCancelListener(new DeckBuilderListCancelListener(this));
		msg.show();
	}
	
	// After confirmation, delete a custom deck
	protected final void deleteDeck(int index) {
		try {
			// Get the deck
			DeckData deck = (DeckData) decks.get(index);
			// Delete the file
			try {
				// A failed file delete is ignored. The default is still cleared if it matched, and
				// the list is reloaded.
				deleteFile(deck.getName());
			} catch (Exception e) { } // ignored
			// If this was marked as the default deck, unmark it
			if(GlobalState.settings!=null 
					&& GlobalState.settings.userDeckFile!=null
					&& GlobalState.settings.userDeckFile.equals(deck.getName())) {
				// This name match is case sensitive.
				GlobalState.settings.userDeckFile = null;
				GlobalState.settings.save(this);
			}
			// Reload the list
			loadDecks();
		} catch (Exception e) {
			logAndToast("Decks", e, "Error deleting deck. Please try again.");
		}
	}
	
	@Override
	public void onBackPressed() {
		// Call super and keep music alive
		super.onBackPressed();
		keepMusic = true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Call super
        super.onCreate(savedInstanceState);

        try
        {
            setContentView(LayoutIds.deckBuilderList);

            if (GlobalState.settings == null) {
                GlobalState.settings = AppSettings.load(this);
            }

            // Custom fonts for this screen
            final Typeface musecFont = Typeface.createFromAsset(getAssets(), "el.ttf");
            setTypefaceById(musecFont, ResIds.titleLabel);
            setTypefaceById(musecFont, ResIds.subtitleLabel);
            setTypefaceById(musecFont, ResIds.actionButton);
            setTypefaceById(musecFont, ResIds.loadingLabel);
            setTypefaceById(musecFont, ResIds.listHintLabel);
            setTypefaceById(musecFont, ResIds.emptyHintLabel);

            View button = findViewById(ResIds.actionButton);
            button.setOnClickListener(new DeckBuilderListNewDeckClickListener(this));

            // Show the 'loading' panel until the decks are loaded
            setPanelVisibility(true, false, false);

        } catch(Exception e) {
            showError(e);
        }

	}

	/**
	 * Decks are reloaded on every resume, so decks saved or edited in the builder appear on
	 * return.
	 */
	@Override
	protected void onResume() {
        // Call super and play the music
        super.onResume();
        MusicManager.play(this, 0);

		// Load the decks and populate the list
        loadDecks();
	}
}
