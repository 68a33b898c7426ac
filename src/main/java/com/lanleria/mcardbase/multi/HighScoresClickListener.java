/*
 * Keeps the MPMainActivity passed in and calls its openHighScores on every click, ignoring which
 * view was clicked.
 */
package com.lanleria.mcardbase.multi;

import android.view.View;

/**
 * Click handler that opens the high scores.
 */
final class HighScoresClickListener implements View.OnClickListener
{
    final MPMainActivity activity;

    HighScoresClickListener(final MPMainActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(final View view)
    {
        activity.openHighScores();
    }
}
