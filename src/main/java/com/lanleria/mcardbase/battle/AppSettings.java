/*
 * Loads the audio, tutorial and deck-file flags from the private mcsettingsprefs preferences, plus
 * game progress from its own store through GameProgress.load.
 */
package com.lanleria.mcardbase.battle;

import android.app.Activity;
import android.content.SharedPreferences;

// All the settings lies here
public final class AppSettings
{
    public boolean musicOn;
    public boolean soundOn;
    public boolean tutorialShown;
    public GameProgress progress;
    public String userDeckFile;
    public boolean soundMusic;
    
    /**
     * Missing keys fall back to music and sound on, tutorial not shown, sound-music off and a null
     * deck file.
     */
    public static AppSettings load(final Activity activity)
    {
        final AppSettings settings = new AppSettings();
        SharedPreferences prefs = activity.getSharedPreferences("mcsettingsprefs", Activity.MODE_PRIVATE);
        settings.musicOn = prefs.getBoolean("musicon", true);
        settings.soundOn = prefs.getBoolean("soundon", true);
        settings.tutorialShown = prefs.getBoolean("tutorshow", false);
        settings.progress = GameProgress.load(activity);
        settings.userDeckFile = prefs.getString("udeckfile", null);
        settings.soundMusic = prefs.getBoolean("soundmusic", false);
        return settings;
    }
    /**
     * Writes only udeckfile; commit is synchronous, so the value is stored by the time save
     * returns.
     */
    public final void save(final Activity activity)
    {
        SharedPreferences.Editor editor = activity.getSharedPreferences("mcsettingsprefs", Activity.MODE_PRIVATE).edit();
        editor.putString("udeckfile", this.userDeckFile);
        editor.commit();
    }
}
