package com.lanleria.mcardbase.multi;

import android.view.View;

/**
 * Click handler that submits the nickname entered on the nickname panel.
 */
final class CreatePlayerClickListener implements View.OnClickListener
{
    final MPMainActivity activity;

    CreatePlayerClickListener(final MPMainActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(final View view)
    {
        activity.submitNickname();
    }
}
