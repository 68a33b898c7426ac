/*
 * Lets the player continue a saved single-player run or start over. onCreate shows the saved
 * progress (character, levels, score, image and deck name) and wires the two buttons: continue
 * goes to GameActivity, and new game goes through confirmNewGame. When a run has started,
 * confirmNewGame shows a dialog whose cancel and dismiss listeners share newGameCancelled, and
 * only a dismissal without a cancel calls startNewGame. Both paths finish this activity after
 * starting the next one.
 */
package com.lanleria.mcardbase.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.save.DeckData;
import com.lanleria.mcardbase.common.BaseActivity;
import com.lanleria.mcardbase.common.DeckStorage;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.controls.MessageDialog;
import com.lanleria.mcardbase.game.CharSelectionActivity;
import com.lanleria.mcardbase.game.GameActivity;
import com.lanleria.mcardbase.game2.CharacterInfo;

public class SingleSelectionActivity extends BaseActivity
{
	// MEMBERS -------------------------------------------------------------------------------------
	
	boolean newGameCancelled;
	
	// AUXILIARY -----------------------------------------------------------------------------------
	
	final void startNewGame()
	{	
		keepMusic = true;
		
		trackEvent("EVENT", "event_new_game", 0);
		
		// The previous run is discarded here, before character selection opens.
		GlobalState.settings.progress.reset(this);			
		
		startActivity(new Intent(this, CharSelectionActivity.class));
		// finish removes this screen from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}
	
	protected final void continueGame()
	{
		startActivity(new Intent(this, GameActivity.class));
		
		trackEvent("EVENT", "event_continue_game", 0);
		
		finish();
	}
	
	protected final void confirmNewGame()
	{
		try
		{
			// Unlike MainActivity.openNewGame there is no upper bound: any cpuLevel above 0, even
			// 30, asks for confirmation, while 0 starts at once.
			boolean unfinishedGame = 
				GlobalState.settings.progress != null && 
				GlobalState.settings.progress.cpuLevel > 0; // started a game
			
			if (unfinishedGame)
			{
				// Cleared for each dialog, so an earlier cancel cannot block this confirmation.
				newGameCancelled = false;
				
				// Display a dialog
				MessageDialog dlg = new MessageDialog(this, 
					"Start a new game?\nCurrent progress will be lost.", false);
				dlg.setOnDismissListener(new SingleSelectionDismissListener(this));
				dlg.setOnCancelListener(new SingleSelectionCancelListener(this));
				dlg.show();			
			}
			else
			{
				startNewGame();
			}
		}
		catch (Exception e)
		{
			logAndToast("Single", e, "An error has occurred. Please try again.");
		}
	}
	
	// MAIN ----------------------------------------------------------------------------------------
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        try
        {
            setContentView(LayoutIds.singleSelection);
            
            // Set font
            Typeface elTypeface = Typeface.createFromAsset(getAssets(), "el.ttf");
	        setTypefaceById(elTypeface, ResIds.continueButton); // continue
	        setTypefaceById(elTypeface, ResIds.startNewGameButton); // new game
	        setTypefaceById(elTypeface, ResIds.cpuLevelText); // cpu level
	        setTypefaceById(elTypeface, ResIds.characterText); // character
	        setTypefaceById(elTypeface, ResIds.levelText); // level
	        setTypefaceById(elTypeface, ResIds.scoreText); // score
	        setTypefaceById(elTypeface, ResIds.deckLabel);
	        setTypefaceById(elTypeface, ResIds.deckNameText); // deck name
	        setTypefaceById(elTypeface, ResIds.progressLabel);
	        
        	// Register click listeners
        	((Button)findViewById(ResIds.continueButton)).setOnClickListener(new ContinueGameClickListener(this));
        	((Button)findViewById(ResIds.startNewGameButton)).setOnClickListener(new SingleNewGameClickListener(this));
        	
        	// Display some progress info
        	try
        	{
        		// The progress display has its own try, so a failure here keeps the layout
        		// defaults and the deck name below is still set.
        		if (GlobalState.settings != null && GlobalState.settings.progress != null)
        		{
	        		// For example, characterId 2 makes the lookup below search for the drawable
	        		// player_2_sel in GlobalState.packageName.
	        		setText2(ResIds.characterText, 
	        			CharacterInfo.getName(GlobalState.settings.progress.characterId));
	        		setText2(ResIds.levelText, "Level: " + GlobalState.settings.progress.level);
	        		// cpuLevel is stored from 0 but shown from 1: a stored 0 reads CPU Level: 1.
	        		setText2(ResIds.cpuLevelText, "CPU Level: " + (GlobalState.settings.progress.cpuLevel + 1));
	        		setText2(ResIds.scoreText, "Score: " + GlobalState.settings.progress.score);
	        		
	        		// Display the correct image
	        		int imageId = getResources().getIdentifier(
	        			"player_" + GlobalState.settings.progress.characterId + "_sel", 
	        			"drawable", GlobalState.packageName);
	        		// getIdentifier returns 0 when no drawable has the name. The layout image then
	        		// stays.
	        		if (imageId > 0)
	        		{
	        			ImageView iv = (ImageView)findViewById(ResIds.characterImage);
	        			iv.setImageResource(imageId);
	        		}
        		}
        	}
        	catch (Exception ex)
        	{        		
        	}
        	
        	// Display selected deck name
        	DeckData deck = null;
        	// A deck is loaded only for a non-empty file name; a missing name or a failed load
        	// leaves deck null and shows Default Set, otherwise the deck's comment is shown.
        	if (GlobalState.settings.userDeckFile != null && GlobalState.settings.userDeckFile.length() > 0)
			{
        	    try
            	{
	        		deck = DeckStorage.loadDeck(this, GlobalState.settings.userDeckFile);
            	}
        	    catch (Exception ex) { }
			}        	
        	setText2(ResIds.deckNameText, deck == null ? "Default Set" : deck.getComment());
        }
        catch (Exception e)
        {
            showError(e);
        }
    }
}
