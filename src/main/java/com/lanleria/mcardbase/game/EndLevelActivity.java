/*
 * Shows the result of a finished single-player level: life, magic, damage, this level's score and
 * the running total, a level message and any card won. On first creation it reads the battle
 * figures from the intent and computes the score. Only when this CPU level is higher than the one
 * stored does it update level, total and saved progress, grant achievements and add won cards to
 * the decks. When recreated it rebuilds the same figures from the saved bundle without touching
 * progress again. EndLevelWaitTask starts at the end of onCreate and again on clicks.
 */
package com.lanleria.mcardbase.game;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lanleria.mcardbase.LayoutIds;
import com.lanleria.mcardbase.ResIds;
import com.lanleria.mcardbase.battle.AppSettings;
import com.lanleria.mcardbase.battle.GameProgress;
import com.lanleria.mcardbase.common.AchievementManager;
import com.lanleria.mcardbase.common.BaseActivity;
import com.lanleria.mcardbase.common.DeckStorage;
import com.lanleria.mcardbase.common.GlobalState;
import com.lanleria.mcardbase.common.MusicManager;

import java.util.ArrayList;

public class EndLevelActivity extends BaseActivity {

    private int playerLevel;
    private int newPlayerLevel;
    private int cpuLevel;
    /**
     * Card ids as Integers. Null or empty means no card was won, and only the first id is
     * displayed or saved.
     */
    private ArrayList newCards;
    private int life;
    private int magic;
    private int damageDone;
    private int damageTaken;
    /**
     * score and totalScore are the final values. animatedScore and animatedTotal are what
     * advanceScores moves toward them, one step per call.
     */
    int score;
    int totalScore;
    int animatedScore;
    int animatedTotal;
    /**
     * True when the computed level went above 25 and was capped.
     */
    private boolean topLevelReached;

    private void showResults(boolean showResult) {
        // v is the hidden state used for every view except resultText, which goes INVISIBLE so it
        // keeps its place in the layout.
        int v = View.GONE;
        if (showResult) {
            if (newCards != null && newCards.size() > 0) {
                setText2(
                        ResIds.resultText,
                        newCards.size() == 1 ? "New card added!"
                                : (newCards.size() + " cards added!"));
                // The first card's id picks a drawable named card<id>_zoom, e.g. card12_zoom for
                // id 12. getIdentifier returns 0 when no such drawable exists.
                int img = getResources().getIdentifier(
                        "card" + newCards.get(0) + "_zoom", "drawable",
                        GlobalState.packageName);
                ((ImageView) findViewById(ResIds.cardImage))
                        .setImageResource(img);
            } else
                setText2(ResIds.resultText, "No new cards");
        }
        findViewById(ResIds.continueButton).setVisibility(
                showResult ? View.VISIBLE : v);
        findViewById(ResIds.levelMessage).setVisibility(
                showResult ? View.VISIBLE : v);
        findViewById(ResIds.resultText).setVisibility(
                showResult ? View.VISIBLE : View.INVISIBLE);
        findViewById(ResIds.cardImage).setVisibility((showResult && newCards != null
                && newCards.size() > 0) ?
                View.VISIBLE : v);
        // noCardsView is the opposite of cardImage: it shows while results are hidden or when no
        // card was won.
        findViewById(ResIds.noCardsView).setVisibility(
                !showResult
                        || newCards == null
                        || newCards.size() <= 0 ? View.VISIBLE : v);
    }

    // Moves the displayed scores one step towards their final values;
    // returns true once both have been reached.
    static boolean advanceScores(EndLevelActivity activity) {
        // Each call adds at most one to each counter, so a gap of 40 takes 40 calls. The UI update
        // is posted whether or not anything changed.
        boolean finished = true;
        if (activity.animatedScore < activity.score) {
            activity.animatedScore++;
            finished = false;
        }
        if (activity.animatedTotal < activity.totalScore) {
            activity.animatedTotal++;
            finished = false;
        }
        activity.runOnUiThread(new EndLevelUpdateRunnable(activity));
        return finished;
    }

    /**
     * Writes the final numbers directly and reveals the results, ignoring any error.
     */
    static void showFinalScores(EndLevelActivity activity) {
        try {
            activity.setTextNumber(ResIds.scoreText, activity.score);
            activity.setTextNumber(ResIds.totalText, activity.totalScore);
            activity.showResults(true);
        } catch (Exception ignored) {
        }
    }

    protected final void continueGame() {
        // Below CPU level 30 another level starts. At 30 or above, the end-of-game screen opens
        // with gamecomplete set.
        if (cpuLevel < 30)
            startActivity(new Intent(this, GameActivity.class));
        else {
            keepMusic = true;
            Intent intent = new Intent(this, GameEndActivity.class);
            intent.putExtra("gamecomplete", true);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    public void onClick(View paramView) {
        // Clicks start another EndLevelWaitTask, the same task onCreate starts.
        new EndLevelWaitTask(this).execute(new Void[0]);
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        try {
            setContentView(LayoutIds.layoutEndLevel);
            // Everything but the stats starts hidden until showResults(true) reveals it.
            showResults(false);
            // Settings are also reloaded when they exist without progress, because progress fields
            // are read just below.
            if (GlobalState.settings == null
                    || GlobalState.settings.progress == null)
                GlobalState.settings = AppSettings.load(this);
            // These stored values are what the screen shows when the level is a replay that
            // updates nothing.
            totalScore = GlobalState.settings.progress.score;
            newPlayerLevel = GlobalState.settings.progress.level;
            // animatedTotal starts at the total before this level is added, so the count-up covers
            // only the new points. For example, 200 stored plus a score of 55 counts from 200 to
            // 255, while animatedScore counts from 0 to 55.
            animatedTotal = totalScore;
            // A saved bundle means recreation: figures come from it and progress is left alone,
            // since the first pass already updated it.
            if (paramBundle != null && paramBundle.containsKey("endlev_life"))
                try {
                    life = paramBundle.getInt("endlev_life", 0);
                    magic = paramBundle.getInt("endlev_magic", 0);
                    damageDone = paramBundle.getInt("endlev_damdone", 0);
                    damageTaken = paramBundle.getInt("endlev_damtake", 0);
                    playerLevel = paramBundle.getInt("pllevel", 0);
                    cpuLevel = paramBundle.getInt("cpulevel", 0);
                    newPlayerLevel = paramBundle.getInt("endlev_newpllev", 0);
                    topLevelReached = paramBundle.getBoolean("endlev_toplev", false);
                    newCards = new ArrayList();
                    int newCard = paramBundle.getInt("endlev_newcardt", 0);
                    if (newCard > 0)
                        newCards.add(newCard);
                    // Same formula as the first pass, so the restored score matches.
                    score = life + magic + damageDone - damageTaken;
                    if (score < 0)
                        score = 0;
                    // Animated values start at their final ones here, so a recreated screen shows
                    // no count-up.
                    animatedScore = score;
                } catch (Exception ignored) {
                }
            else {
                life = getIntent().getIntExtra("endlev_life", 0);
                magic = getIntent().getIntExtra("endlev_magic", 0);
                damageDone = getIntent().getIntExtra("endlev_damdone", 0);
                damageTaken = getIntent().getIntExtra("endlev_damtake", 0);
                playerLevel = getIntent().getIntExtra("pllevel", 1);
                cpuLevel = getIntent().getIntExtra("cpulevel", 1);
                // Score is life plus magic plus damage done minus damage taken, floored at 0; e.g.
                // 30 + 20 + 40 − 35 = 55.
                score = life + magic + damageDone - damageTaken;
                if (score < 0)
                    score = 0;
                // Progress changes only when this CPU level is above the stored one. Replaying an
                // earlier level leaves level, total and cards as stored.
                if (GlobalState.settings.progress.cpuLevel < cpuLevel) {
                    totalScore += score;
                    // perfectMatch holds whenever the player is at most one level above the CPU,
                    // including every case where the player is below it.
                    boolean perfectMatch = playerLevel - cpuLevel <= 1 ? true
                            : false;
                    // The bonus is 5 per level the CPU is above the player, clamped to −10..20,
                    // then added to the score. Player 5, CPU 7 and score 55 give 65, which with
                    // perfectMatch and level ≥ 5 reaches 60 and raises the player to 7. Player 10,
                    // CPU 3 and score 30 give 20, below 25, so the level stays.
                    int cpuLevelBonus = (cpuLevel - playerLevel) * 5;
                    if (cpuLevelBonus > 20)
                        cpuLevelBonus = 20;
                    if (cpuLevelBonus < -10)
                        cpuLevelBonus = -10;
                    cpuLevelBonus = score + cpuLevelBonus;
                    if (perfectMatch && playerLevel >= 5 && cpuLevelBonus >= 60)
                        newPlayerLevel = playerLevel + 2;
                    else if (cpuLevelBonus >= 25)
                        newPlayerLevel = playerLevel + 1;
                    else
                        newPlayerLevel = playerLevel;
                    // The level is capped at 25, and the cap is remembered for the message.
                    if (newPlayerLevel > 25) {
                        topLevelReached = true;
                        newPlayerLevel = 25;
                    }
                    GlobalState.settings.progress.level = newPlayerLevel;
                    GlobalState.settings.progress.cpuLevel = cpuLevel;
                    GlobalState.settings.progress.score = totalScore;
                    GameProgress progress = GlobalState.settings.progress;
                    // Progress is also written to the mcgameprefers preferences. commit writes
                    // synchronously, before achievements are granted.
                    SharedPreferences.Editor e = getSharedPreferences(
                            "mcgameprefers", MODE_PRIVATE).edit();
                    e.putInt("pchar", progress.characterId);
                    e.putInt("plevel", progress.level);
                    e.putInt("cpulevel", progress.cpuLevel);
                    e.putInt("gscore", progress.score);
                    e.commit();
                    try {
                        // Achievements are judged on the new level and total, and any cards
                        // returned go into the decks. A failure here is reported but does not undo
                        // the saved progress.
                        newCards = AchievementManager.grantProgressAchievements(
                                newPlayerLevel, totalScore);
                        if (newCards != null && newCards.size() > 0)
                            DeckStorage.addCardsToDecks(this, newCards);
                    } catch (Exception ex) {
                        logAndToast("EndLevel", ex,
                                "Error storing achievements. Please contact the support.");
                    }
                }
            }
            setTextNumber(ResIds.lifeText, life);
            setTextNumber(ResIds.magicText, magic);
            setText2(ResIds.damageText, damageDone + "/" + damageTaken);
            // A rise of two or more gets the Awesome message. Top level shows only when the level
            // did not rise and the cap was hit.
            if (newPlayerLevel - playerLevel > 1)
                setText2(ResIds.levelMessage, "Awesome! You are now level "
                        + newPlayerLevel + "!");
            else if (newPlayerLevel > playerLevel)
                setText2(ResIds.levelMessage, "Good! You are now level "
                        + newPlayerLevel + "!");
            else if (topLevelReached)
                setText2(ResIds.levelMessage, "Top level reached: "
                        + newPlayerLevel + "!");
            else
                setText2(ResIds.levelMessage, "Bad! You are still level "
                        + newPlayerLevel + "!");
            Typeface typeFont = Typeface.createFromAsset(getAssets(), "el.ttf");
            setTypefaceById(typeFont, ResIds.endLevelTitleText);
            setTypefaceById(typeFont, ResIds.resultText);
            setTypefaceById(typeFont, ResIds.scoreLabel);
            setTypefaceById(typeFont, ResIds.damageLabel);
            setTypefaceById(typeFont, ResIds.magicLabel);
            setTypefaceById(typeFont, ResIds.lifeLabel);
            setTypefaceById(typeFont, ResIds.totalLabel);
            setTypefaceById(typeFont, ResIds.lifeText);
            setTypefaceById(typeFont, ResIds.magicText);
            setTypefaceById(typeFont, ResIds.damageText);
            setTypefaceById(typeFont, ResIds.scoreText);
            setTypefaceById(typeFont, ResIds.totalText);
            setTypefaceById(typeFont, ResIds.levelMessage);
            setTypefaceById(typeFont, ResIds.continueButton);
            ((Button) findViewById(ResIds.continueButton))
                    .setOnClickListener(new EndLevelContinueListener(this));
            // Started only after all values and views are set.
            new EndLevelWaitTask(this).execute(new Void[0]);
        } catch (Exception ex) {
            showError(ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset here; continueGame sets it again only when heading to the end-of-game screen.
        keepMusic = false;
        MusicManager.play(this, 2);
    }

    @Override
    protected void onSaveInstanceState(Bundle paramBundle) {
        // Saves the figures needed to rebuild the screen, and the score itself is recomputed from
        // them on restore.
        paramBundle.putInt("endlev_life", life);
        paramBundle.putInt("endlev_magic", magic);
        paramBundle.putInt("endlev_damdone", damageDone);
        paramBundle.putInt("endlev_damtake", damageTaken);
        paramBundle.putInt("pllevel", playerLevel);
        paramBundle.putInt("cpulevel", cpuLevel);
        paramBundle.putInt("endlev_newpllev", newPlayerLevel);
        paramBundle.putBoolean("endlev_toplev", topLevelReached);
        // Only the first new card is kept. 0 means none, matching the newCard > 0 check on restore.
        paramBundle.putInt("endlev_newcardt", newCards != null
                && newCards.size() > 0 ? ((Integer) newCards.get(0))
                .intValue() : 0);
        super.onSaveInstanceState(paramBundle);
    }
}
