package com.lanleria.mcardbase.multi;

import android.view.View;

/**
 * Click handler that shows the activity's available friends.
 */
final class MainOptionClickListener implements View.OnClickListener
{
    final MPMainActivity activity;

    MainOptionClickListener(final MPMainActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(final View view)
    {
        activity.showAvailableFriends();
    }
}
