package com.lanleria.mcardbase.main;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.battle.AppSettings;
import com.lanleria.mcardbase.save.DeckCard;
import com.lanleria.mcardbase.save.DeckData;
import com.lanleria.mcardbase.common.BaseActivity;
import com.lanleria.mcardbase.common.DeckStorage;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.common.MusicManager;
import com.lanleria.mcardbase.controls.HorizontalListView;
import com.lanleria.mcardbase.controls.MessageDialog;
import com.lanleria.mcardbase.game2.CardRules;

import java.util.Date;

/*
 * Screen where the user sets the quantity
 * of cards in a custom deck
 */
public class DeckBuilderCardsActivity extends BaseActivity {
	
	// Name already set by the user?
	boolean hasDeckName;

	// The default name is wiped once: from now on the name is the user's
	static void markDeckNamed(DeckBuilderCardsActivity activity) {
		activity.hasDeckName = true;
	}
	
	// Card currently selected
	DeckCard selectedCard;
	
	// Upper view on the screen
	// showing the currently selected card quantity
	private void updateCardCount() {
		// Refreshes the selected card's count and maximum and the deck total. With no card
		// selected, both card labels show 0.
		try {
			// Retrieve the relevant views
			final TextView tvQuantity = (TextView) findViewById(ResIds.cardCountLabel);
			final TextView tvCost = (TextView) findViewById(ResIds.cardMaxLabel);
			final TextView tvTotal = (TextView) findViewById(ResIds.deckTotalLabel);
			// Update them with the correct data
			if(selectedCard != null) {
				tvQuantity.setText(String.valueOf(selectedCard.getCount()));
				tvCost.setText(String.valueOf(selectedCard.getCost()));
			} else {
				tvQuantity.setText(String.valueOf(0));
				tvCost.setText(String.valueOf(0));
			}
			// Update the Total quantity and
			// eventually write it in red
			// if the Total is below 60
			int total = getTotalCards();
			tvTotal.setText(String.valueOf(total));
			// Red marks a total below the 60 cards that saveDeck requires. At 60 or more the total
			// is white.
			if (total < 60) tvTotal.setTextColor(Color.RED);
			else tvTotal.setTextColor(Color.WHITE);
		} catch (Exception e) {
			logAndToast("Cards", e, "An error has occurred. Please try again");
		}
	}
	
	// Returns the total number
	// of cards in this deck
	private int getTotalCards() {
		// Sums the counts of every card row, including rows at 0, so the total does not depend on
		// the current selection.
		int out = 0;
		for(DeckCard card : deck.getCards()) {
			out += card.getCount();
		}
		return out;
	}
	
	// Highlight the card view
	// and remove highlight from others
	protected final void highlightView(View v) {
		try {
			
			final HorizontalListView gvCards = (HorizontalListView) findViewById(ResIds.cardsList);
			
			// Clears every child currently in the list before highlighting one. A null view only
			// clears.
			for (int i=0; i<gvCards.getChildCount(); i++) {
				gvCards.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
			}
			
			if(v != null) {
				v.setBackgroundColor(Color.YELLOW);
			}
			
		} catch (Exception e) { }
		
	}

	// Select card
	protected final void selectCard(DeckCard card) {
		selectedCard = card;
		
		// Update the card image
		try {
			final ImageView imgCard = (ImageView) findViewById(ResIds.cardZoomImage);
			if(selectedCard != null) {
				// Level holds the zoom drawable id set in onCreate.
				imgCard.setImageResource(selectedCard.getLevel());
				imgCard.setVisibility(View.VISIBLE);
			} else {
				imgCard.setVisibility(View.GONE);
			}
			updateCardCount();
		} catch (Exception e) { 
			logAndToast("Cards", e, "An error has occurred. Please try again");
		}
		
		// Runs in its own try, so the list is redrawn even if the image update failed.
		try {
			((HorizontalListView)findViewById(ResIds.cardsList)).markDataChanged();
		} catch (Exception e) { }
		
	}
	
	// '-' and '+' buttons
	public final void adjustQuantity(int value) {
		// Increment/Decrement the quantity
		if(selectedCard != null) {
			// Only the sign of value matters: a negative value removes one copy, a positive one
			// adds one, and zero changes nothing. Counts stay within 0 and the card maximum held
			// in cost, e.g. a maximum of 4 stops at 4.
			if (value<0) {
				if(selectedCard.getCount() > 0) {
					selectedCard.setCount(selectedCard.getCount()-1);
				}
			} else if (value 
					> 0) {
				if(selectedCard.getCount() < selectedCard.getCost()) {
					
					selectedCard.setCount(selectedCard.getCount()+1);
				}
			}
			// Update data and list
			updateCardCount();
			try {
				((HorizontalListView)findViewById(ResIds.cardsList)).markDataChanged();
			} catch (Exception e) { }
		}
	}

	
	// The deck
	private DeckData deck;
	// The loaded deck from storage
	// (if editing an existing one)
	private DeckData savedDeck;
	// Check if we are editing or creating a deck
	private boolean isExistingDeck;
	
	// Save and unload the activity
	public final void saveDeck() {
		// Check if everything is good
		boolean ok = true;
		// The name is checked first, so an empty name is reported even when the deck is also below
		// 60 cards. Only one toast is shown per attempt.
		try {
			// Get the Deck name
			final TextView edDeckName = (TextView) findViewById (ResIds.deckNameEdit);
			// Deck name must not be empty
			if (edDeckName.getText()==null || edDeckName.getText().toString().trim().length()==0) {
				ok = false;
				Toast.makeText(this, "Insert a name for your deck.", Toast.LENGTH_LONG).show();
			} else if (getTotalCards() < 60) { // Deck must have at least 60 cards
				ok = false;
				Toast.makeText(this, "Your deck must have at least 60 cards.", Toast.LENGTH_LONG).show();
			}
			// Save the file
			if(ok) {
				// Create a new file name if the deck has none yet
				// Deck->Name is used as the filename (ex.: decknew_<time>.xml)
				if(deck.getName()==null || deck.getName().length()==0) {
					// Only new decks get a generated file name. An edited deck keeps the name
					// copied from its loaded file, so it is saved under the same name.
					deck.setName("decknew" + "_" + System.currentTimeMillis() + ".xml");
				}
				// Save the current date (or the date when the deck was created)
				if(deck.getDate() == null) {
					// The date is set only once. An edited deck keeps the date loaded from
					// storage.
					deck.setDate(new Date());
				}
				// Save the deck comment (name)
				deck.setComment(edDeckName.getText().toString());
				// Save the level (level of the deck is the total cards in it)
				deck.setLevel(getTotalCards());
				// Save the file
				DeckStorage.saveDeck(this, deck);
				// If this is a new deck, set it as the default user deck for matches
				if(!isExistingDeck) {
					// Saving an existing deck never changes the default deck. Only a newly saved
					// deck becomes the default.
					GlobalState.settings.userDeckFile = deck.getName();
					GlobalState.settings.save(this);
				}
				// Close this screen
				keepMusic=true;
				// keepMusic is set before finish() so it is already in place while this screen
				// closes.
				finish();
			}
		} catch (Exception e) {
			logAndToast("Cards", e, "An error has occurred saving the deck.");
		}
		
	}

	// User has to confirm this operation
	boolean resetCancelled = false;

	// Reset cancelled: the dismiss that follows keeps the current counts
	static void cancelReset(DeckBuilderCardsActivity activity) {
		activity.resetCancelled = true;
	}
	
	// Confirm Reset
	public final void confirmReset() {
		try {
			// Show a dialog and
			// ask for confirmation
			if (getTotalCards() > 0) {
				// The dialog is shown only when there are counts to lose. A deck with 0 cards
				// resets at once, and for the dialog the dismiss and cancel listeners handle the
				// answer.
				resetCancelled = false;
				MessageDialog msg = new MessageDialog(this, "Reset to default quantities?\nThis opearation cannot be undone.", false);
				msg.setOnDismissListener(new DeckBuilderCardsDismissListener(this));
				msg.setOnCancelListener(new DeckBuilderCardsCancelListener(this));
				msg.show();
			} else {
				resetQuantities();
			}
		} catch (Exception e) {
			logAndToast("Cards", e, "An error has occurred saving the deck.");
		}
	}

	// Perform the reset
	protected final void resetQuantities() {
		// Reset all quantities to default
		try {
			for(DeckCard card : deck.getCards()) {
				// Replaces every count, including ones the user set, with the CardRules default
				// for that card.
				card.setCount(CardRules.copiesInDeck(card.getCardId()));
			}
			// Update the view
			updateCardCount();
		} catch (Exception e) {
			logAndToast("Cards", e, "An error has occurred. Please try again.");
		}
		// Update data and list
		try {
			((HorizontalListView)findViewById(ResIds.cardsList)).markDataChanged();
		} catch (Exception e) { }

	}
	
	// Autofill the deck up to 60 cards, adding one copy per card on each pass.
	// The first three passes only raise cards already in the deck,
	// later passes also add cards that are not in the deck yet.
	public final void autoFillDeck() {
		// Example: at 54 cards the first pass has toFill 6. It adds one copy to each card that
		// already has copies and is below its maximum, stopping after 6 additions. If every
		// present card is at its maximum, passes 0 to 2 add nothing and pass 3 starts adding cards
		// at 0. After 5 passes the total can still be below 60.
		try {
			// Up to 5 passes in order
			// to get a valid set
			for(int attempt=0; attempt<5 && getTotalCards()<60; attempt++) {
				// Fill the deck up to 60 cards
				final int toFill = 60 - getTotalCards();
				// Fill up to the maximum for each card
				int filled = 0;
				for(DeckCard card : deck.getCards()) {
					if(card.getCount() < card.getCost()) {
						// After three passes also take cards not yet in the deck
						if(attempt>=3 || (card.getCount() > 0 && card.getCount() < card.getCost())) {
							card.setCount(card.getCount()+1);
							filled++;
						}
					}
					// toFill is fixed at the start of the pass, so a pass never pushes the total
					// past 60.
					if(filled >= toFill) break;
				}
			}
			// Update the view
			updateCardCount();
		} catch (Exception e) {
			logAndToast("Cards",e,"An error has occurred. Please try again.");
		}
		// Update data and list
		try {
			((HorizontalListView)findViewById(ResIds.cardsList)).markDataChanged();
		} catch (Exception e) { }
	}

	/**
	 * Builds the deck from every available card id, then overlays the counts from the saved deck
	 * named in "dbc_filename", if any.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Call super
        super.onCreate(savedInstanceState);

        try {
            setContentView(LayoutIds.deckBuilderCards);

            if(GlobalState.settings == null) {
                GlobalState.settings = AppSettings.load(this);
            }

            // Load the xml file if it exists (this is not executed for new decks)
            try {
                if(this.getIntent().getExtras()!=null && this.getIntent().getExtras().containsKey("dbc_filename")) {
                    String file = this.getIntent().getExtras().getString("dbc_filename");
                    if (file != null) {
                        // A failed load leaves savedDeck null, so the screen continues as a new
                        // deck.
                        savedDeck = DeckStorage.loadDeck(this, file);
                    }
                }
            } catch (Exception e) {
                logAndToast("Cards", e, "Error loading the deck. Please try again.");
            }

            // Load the deck data
            try {

                // Create a deck with all cards
                // Cards quantity will all be zeroes
                // Quantities will be taken from the saved deck, if any
                deck = new DeckData();
                // Card order follows CardRules.availableCardIds(), and the first card becomes the
                // initial selection.
                for(int cardId : CardRules.availableCardIds()) {
                    final DeckCard card = new DeckCard();
                    card.setCardId(cardId);
                    card.setCount(0);
                    // Cost holds the card's maximum copies, which is the upper bound used
                    // everywhere on this screen.
                    card.setCost(CardRules.maxCopies(cardId));
                    // Card image
                    card.setPower(getResources().getIdentifier("card"+cardId, "drawable", GlobalState.packageName));
                    card.setLevel(getResources().getIdentifier("card"+cardId + "_zoom", "drawable", GlobalState.packageName));
                    deck.getCards().add(card);
                }

                // If we are editing a deck, copy its name, comment, date and quantities
                // but don't change the card images
                if(savedDeck!=null && savedDeck.getCards()!=null) {
                    // We are editing a deck
                    isExistingDeck = true;
                    deck.setName(savedDeck.getName());
                    deck.setComment(savedDeck.getComment());
                    deck.setDate(savedDeck.getDate());
                    // Put the deck comment (deck name) in the textfield
                    ((EditText)findViewById(ResIds.deckNameEdit)).setText((savedDeck.getComment()));
                    // Copy the card counts from saved deck, kept within 0 and the card maximum
                    for (DeckCard savedCard : savedDeck.getCards()) {
                        for (DeckCard card : deck.getCards()) {
                            if (savedCard.getCardId() == card.getCardId()) {
                                // Saved cards whose id is not available are dropped. Counts are
                                // clamped to 0..maximum, e.g. a saved 5 with a maximum of 4
                                // becomes 4.
                                card.setCount(savedCard.getCount());
                                if (card.getCount() < 0) {
                                    card.setCount(0);
                                }
                                if (card.getCount() > card.getCost()) {
                                    card.setCount(card.getCost());
                                }
                                // break out of inner FOR loop
                                break;
                            }
                        }
                    }
                }

                // Set the default deck name
                // if it is not passed from a previous screen (when creating/editing a deck)
                try {
                    EditText tvDeckName = (EditText) findViewById(ResIds.deckNameEdit);
                    // Runs after the saved comment has been put in the field. An edited deck keeps
                    // its name, and only an empty field gets the date and time default.
                    if(tvDeckName.getText()==null || tvDeckName.getText().toString().trim().length()==0) {
                        tvDeckName.setText("Deck " + DateFormat.getDateFormat(this).format(new Date()) + " "
                                + DateFormat.getTimeFormat(this).format(new Date()));
                        hasDeckName = false;
                    } else {
                        hasDeckName = true;
                    }
                } catch (Exception e) {
                    logAndToast("Cards", e, "An error has occurred. Cannot load default deck name.");
                }

                // Populate the grid
                final DeckBuilderCardsAdapter adapter = new DeckBuilderCardsAdapter(this,this, deck);
                final HorizontalListView gvCards = ((HorizontalListView)findViewById(ResIds.cardsList));
                // Add the data to grid view
                gvCards.bindAdapter(adapter);
                gvCards.setOnItemSelectedListener(new DeckBuilderCardsSpinnerListener(this));
                // Select the first card and highlight in the grid
                if (deck.getCards().size() > 0) {

                    // Child 0 may not exist yet, in which case highlightView only clears
                    // highlights.
                    final View vCard1 = gvCards.getChildAt(0);
                    highlightView(vCard1);
                    selectCard(deck.getCards().get(0));

                }
                // Update the upper view
                updateCardCount();

            } catch (Exception e) {
                logAndToast("Cards", e, "Error loading the deck. Please try again.");
            }

            // Set custom fonts
            Typeface musecFont = Typeface.createFromAsset(getAssets(), "el.ttf");
            setTypefaceById(musecFont, ResIds.resetButton);
            setTypefaceById(musecFont, ResIds.autofillButton);
            setTypefaceById(musecFont, ResIds.saveButton);
            setTypefaceById(musecFont, ResIds.cardMaxLabel);
            setTypefaceById(musecFont, ResIds.cardCountLabel);
            setTypefaceById(musecFont, ResIds.cardsCaption);
            setTypefaceById(musecFont, ResIds.deckTotalLabel);
            setTypefaceById(musecFont, ResIds.nameCaption);

            findViewById(ResIds.saveButton).setOnClickListener(new DeckBuilderCardsSaveClickListener(this));
            findViewById(ResIds.resetButton).setOnClickListener(new DeckBuilderCardsResetClickListener(this));
            findViewById(ResIds.autofillButton).setOnClickListener(new DeckBuilderCardsAutoFillClickListener(this));
            findViewById(ResIds.plusButton).setOnClickListener(new DeckBuilderCardsIncrementListener(this));
            findViewById(ResIds.minusButton).setOnClickListener(new DeckBuilderCardsDecrementListener(this));
            ((EditText)findViewById(ResIds.deckNameEdit)).setOnTouchListener(new DeckBuilderCardsNameTouchListener(this));

        } catch(Exception e) {
            showError(e);
        }

	}

	@Override
	protected void onResume() {
        // Call super and play the music
        super.onResume();
        MusicManager.play(this, 0);
    }
}
