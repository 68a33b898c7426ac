package com.lanleria.mcardbase.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.lanleria.mcardbase.DrawableIds;
import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.common.BaseActivity;
import com.lanleria.mcardbase.common.MusicManager;
import com.lanleria.mcardbase.game.CharSelectionActivity;

/*
 * HowToPlay/FirstTimeTutorial
 * We show the help pages as images, and then
 * close (or go to the character selection if it was the tutorial)
 */
public class HelpActivity extends BaseActivity {
	
    // Is this the first time tutorial?
    private boolean isTutorial;

    // Index of the page currently shown
    private int pageIndex;

    // Show the next page
    protected final void showNextPage() {
        // Get the next page, and switch the image accordingly
        if(pageIndex==0) {
            // Each click advances one page. Clicks 1 to 4 show page1 to page4, and the fifth click
            // leaves the screen.
            pageIndex=1;
            ((ImageView) findViewById(ResIds.helpPageImage)).setImageResource(DrawableIds.page1);
        }
        else if(pageIndex==1) {
            pageIndex=2;
            ((ImageView) findViewById(ResIds.helpPageImage)).setImageResource(DrawableIds.page2);
        }
        else if(pageIndex==2) {
            pageIndex=3;
            ((ImageView) findViewById(ResIds.helpPageImage)).setImageResource(DrawableIds.page3);
        }
        else if(pageIndex==3) {
            pageIndex=4;
            ((ImageView) findViewById(ResIds.helpPageImage)).setImageResource(DrawableIds.page4);
        }
        // Finish this activity or start the character selection screen
        else {
            keepMusic=true;
            // Only the tutorial continues to character selection; plain help just closes.
            if(isTutorial) {
                startActivity(new Intent(HelpActivity.this, CharSelectionActivity.class));
            }
            finish();
        }
    }

    // Disable back button while tutorial is running
	@Override
	public void onBackPressed() {
        // During the tutorial, back does nothing, so the only way out is clicking through every
        // page.
        if(!isTutorial) {
            super.onBackPressed();
            keepMusic=true;
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Call super
        super.onCreate(savedInstanceState);

        try
        {

            setContentView(LayoutIds.help);

            // Is this the tutorial?
            isTutorial = getIntent().getBooleanExtra("helpistut", false);

            // Show the first page of the tutorial
            pageIndex = 0;

            // Instantiate custom font
            Typeface musecFont = Typeface.createFromAsset(getAssets(), "el.ttf");
            setTypefaceById(musecFont, ResIds.helpTitleLabel);
            setTypefaceById(musecFont, ResIds.helpNextButton);

            // Button clicked => get the next page
            ((Button) findViewById(ResIds.helpNextButton)).setOnClickListener(new HelpNextClickListener(this));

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
