/*
 * Lets the player pick one of three characters and shows each one's life and magic figures and the
 * current deck name. In single-player the choice goes into the saved progress and GameActivity
 * starts at once. In multiplayer it is written into GameSession and a join request goes to
 * GameController, whose answer arrives in onJoinGame. The joinPending and gameStarted flags allow
 * one join at a time and only one move to the waiting screen.
 */
package com.lanleria.mcardbase.game;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Toast;

import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.battle.AppSettings;
import com.lanleria.mcardbase.save.DeckData;
import com.lanleria.mcardbase.common.BaseActivity;
import com.lanleria.mcardbase.common.DeckStorage;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.common.MusicManager;
import com.lanleria.mcardbase.game2.CardRules;
import com.lanleria.mcardbase.game2.CharacterInfo;
import com.lanleria.mcardbase.multi.MPWaitActivity;
import com.lanleria.mcardbase.multi.match.GameController;
import com.lanleria.mcardbase.multi.match.JoinGameListener;
import com.lanleria.mcardbase.multi.model.TextResponse;
import com.lanleria.mcardbase.multi.session.GameSession;

import java.text.DecimalFormat;

public class CharSelectionActivity extends BaseActivity implements
        JoinGameListener {

    /**
     * A zero decimal is dropped and otherwise one digit is kept, so 2.0f becomes "2" and 0.5f
     * becomes "0.5".
     */
    private static String formatValue(float value) {
        return new DecimalFormat("0.#").format(value);
    }
    /**
     * Set in onCreate only when the launching intent carries a non-null csa_mp string.
     */
    private boolean isMultiplayer;
    private GameController multiplayerController;

    /**
     * True from the moment a join request is sent until its answer or an exception arrives, and
     * blocks further taps meanwhile.
     */
    private boolean joinPending;

    /**
     * Once true, later answers and taps are ignored, so a second success can't open the waiting
     * screen again.
     */
    private boolean gameStarted;

    @Override
    public final void onJoinGame(TextResponse response) {
        // Cleared first so that any answer, including a cancelled or failed one, lets the player
        // tap again.
        joinPending = false;
        try {
            // A cancelled response shows nothing, and a failed one shows its own errorMessage. One
            // that is neither failed nor successful falls to the generic toast.
            if (!gameStarted && !response.cancelled) {
                if (response.failed) {
                    Toast.makeText(
                            this,
                            response.errorMessage
                                    + "\nPlease try again. If the error persists, contact help@support-team.example",
                            Toast.LENGTH_LONG).show();
                } else if (response.success) {
                    gameStarted = true;
                    // The order is: clear the session, store the new game id, start the waiting
                    // screen, then finish this one.
                    GameSession.clearSession();
                    GameSession.gameId = response.text;
                    keepMusic = true;
                    trackEvent("EVENT", //$NON-NLS-1$
                            "event_new_mp_game_" + GameSession.hero, 0); //$NON-NLS-1$
                    startActivity(new Intent(this, MPWaitActivity.class));
                    finish();
                } else {
                    Toast.makeText(
                            this,
                            "A generic error has occurred.\nPlease try again. If the error persists, contact help@support-team.example",
                            Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            Toast.makeText(
                    this,
                    "A generic error has occurred.\nPlease try again. If the error persists, contact help@support-team.example",
                    Toast.LENGTH_LONG).show();
            com.b.a.f.a("MP", ex);
        }
    }

    public final void selectCharacter(int character) {
        try {
            if (isMultiplayer) {
                // While a join is pending or a game has started, the tap falls through and does
                // nothing.
                if (!joinPending && !gameStarted) {
                    joinPending = true;
                    // hero holds the chosen character index (0 to 2) and deckSize holds the size
                    // of the user's deck.
                    GameSession.hero = character;
                    // Loading the deck here can throw, and the catch below then resets joinPending
                    // so the choice can be retried.
                    GameSession.deckSize = CardRules.loadDeck(this,
                            GlobalState.settings.userDeckFile).size();
                    multiplayerController.joinGame();
                    return;
                }
            } else {
                // Single-player has no pending state, and the choice goes straight into the saved
                // progress before GameActivity starts.
                GlobalState.settings.progress.characterId = character;
                startActivity(new Intent(this, GameActivity.class));
                trackEvent("EVENT",
                        "event_new_game_" + character, 0);
                finish();
                return;
            }
        } catch (Exception ex) {
            joinPending = false;
            Toast.makeText(this, "Sorry, an error has occurred.",
                    Toast.LENGTH_LONG).show();
            com.b.a.f.a("CS", ex);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set on the back path and on the multiplayer success path, but not when a single-player
        // game starts.
        keepMusic = true;
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        boolean enabled = true;
        super.onCreate(paramBundle);
        setContentView(LayoutIds.layoutCharSelection);
        try {
            if (GlobalState.settings == null)
                GlobalState.settings = AppSettings.load(this);
            if ((getIntent().getExtras() != null)
                    && getIntent().getExtras().containsKey(
                            "csa_mp")) {
                // Any non-null string value turns multiplayer on, while a missing key or a null
                // value leaves it false.
                isMultiplayer = getIntent().getExtras()
                        .getString("csa_mp") == null ? false : enabled;
            }
            if (isMultiplayer) {
                // The controller exists only in multiplayer, and registering this activity as its
                // listener routes join answers to onJoinGame.
                multiplayerController = new GameController();
                multiplayerController.onJoinGameListener = this;
            }
            Typeface localTypeface = Typeface.createFromAsset(getAssets(),
                    "el.ttf");
            setTypefaceById(localTypeface, ResIds.titleText);
            setTypefaceById(localTypeface, ResIds.label1);
            setTypefaceById(localTypeface, ResIds.deckNameText);
            setTypefaceById(localTypeface, ResIds.label2);
            setTypefaceById(localTypeface, ResIds.label3);
            setTypefaceById(localTypeface, ResIds.label4);
            setTypefaceById(localTypeface, ResIds.characterInfo1);
            setTypefaceById(localTypeface, ResIds.characterInfo2);
            setTypefaceById(localTypeface, ResIds.characterInfo3);
            // Each summary reads, for example, "Life: 30 +2\nMagic: 10 +0.5" when the base values
            // are 30 and 10 and the rates are 2.0 and 0.5.
            String str = "Life: "
                    + CharacterInfo.getBaseLife(0)
                    + " +"
                    + formatValue(CharacterInfo.getLifeRate(0))
                    + "\nMagic: "
                    + CharacterInfo.getBaseMagic(0)
                    + " +"
                    + formatValue(CharacterInfo.getMagicRate(0));
            setText2(ResIds.characterInfo1, str);
            str = "Life: "
                    + CharacterInfo.getBaseLife(1)
                    + " +"
                    + formatValue(CharacterInfo.getLifeRate(1))
                    + "\nMagic: "
                    + CharacterInfo.getBaseMagic(1)
                    + " +"
                    + formatValue(CharacterInfo.getMagicRate(1));
            setText2(ResIds.characterInfo2, str);
            str = "Life: "
                    + CharacterInfo.getBaseLife(2)
                    + " +"
                    + formatValue(CharacterInfo.getLifeRate(2))
                    + "\nMagic: "
                    + CharacterInfo.getBaseMagic(2)
                    + " +"
                    + formatValue(CharacterInfo.getMagicRate(2));
            setText2(ResIds.characterInfo3, str);
            // Each of the three buttons gets its own listener class.
            findViewById(ResIds.character1Button).setOnClickListener(
                    new CharSelectFirstListener(this));
            findViewById(ResIds.character2Button).setOnClickListener(
                    new CharSelectSecondListener(this));
            findViewById(ResIds.character3Button).setOnClickListener(
                    new CharSelectThirdListener(this));
            DeckData deck = null;
            // A deck is looked up only for a non-empty file name. A load failure is swallowed, so
            // the label falls back to Default Set.
            if (GlobalState.settings.userDeckFile != null
                    && GlobalState.settings.userDeckFile.length() > 0)
                try {
                    deck = DeckStorage
                            .loadDeck(this,
                                    GlobalState.settings.userDeckFile);
                } catch (Exception ignored) {
                }
            setText2(ResIds.deckNameText, deck == null ? "Default Set" :
                    deck.getComment());
        } catch (Exception ex) {
            // Any failure during setup, such as settings that can't load, goes to showError.
            showError(ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MusicManager.play(this, 0);
    }
}
