/*
 * Forwards each click, whichever view it came from, to openGamesHistory on the MPMainActivity it
 * was built with.
 */
package com.lanleria.mcardbase.multi;

import android.view.View;

/**
 * Click handler that opens the games history.
 */
final class GamesHistoryClickListener implements View.OnClickListener
{
    final MPMainActivity activity;

    GamesHistoryClickListener(final MPMainActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(final View view)
    {
        activity.openGamesHistory();
    }
}
