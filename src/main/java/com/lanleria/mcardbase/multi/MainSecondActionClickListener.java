package com.lanleria.mcardbase.multi;

import android.view.View;

/**
 * Click handler that opens the high scores.
 */
final class MainSecondActionClickListener implements View.OnClickListener
{
    final MPMainActivity activity;

    MainSecondActionClickListener(final MPMainActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(final View view)
    {
        activity.openHighScores();
    }
}
