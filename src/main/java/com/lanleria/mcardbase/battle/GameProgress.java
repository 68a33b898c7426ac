/*
 * Reads and clears the player's character, level, CPU level and score in the private mcgameprefers
 * preferences, a store separate from the settings one.
 */
package com.lanleria.mcardbase.battle;

import android.app.Activity;
import android.content.SharedPreferences;

// Game progress stored in the shared preferences
public final class GameProgress
{
    public int characterId;
    public int level;
    public int cpuLevel;
    public int score;
    
    public static GameProgress load(final Activity activity)
    {
        final GameProgress progress = new GameProgress();
        // Any failure is swallowed and the object is still returned; fields not yet read then keep
        // Java's zero, so level can be 0 rather than 1.
        try
        {
            SharedPreferences prefs = activity.getSharedPreferences("mcgameprefers", Activity.MODE_PRIVATE);
            progress.characterId = prefs.getInt("pchar", 0);
            progress.level = prefs.getInt("plevel", 1);
            progress.cpuLevel = prefs.getInt("cpulevel", 0);
            progress.score = prefs.getInt("gscore", 0);
        }
        catch (Exception ex) { }
        return progress;
    }
    public final void reset(final Activity activity)
    {
        this.characterId = 0;
        this.level = 1;
        this.cpuLevel = 0;
        this.score = 0;
        // The in-memory fields already match the defaults used by load, so removing the keys makes
        // the next load return the same values.
        try
        {
            SharedPreferences.Editor editor = activity.getSharedPreferences("mcgameprefers", Activity.MODE_PRIVATE).edit();
            editor.remove("pchar");
            editor.remove("plevel");
            editor.remove("cpulevel");
            editor.remove("gscore");
            editor.commit();
        }
        catch (Exception ex) { }
    }
}
