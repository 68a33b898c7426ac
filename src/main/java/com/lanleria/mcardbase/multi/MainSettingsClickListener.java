package com.lanleria.mcardbase.multi;

import android.view.View;

/**
 * Click handler that opens the rename dialog.
 */
final class MainSettingsClickListener implements View.OnClickListener
{
    final MPMainActivity activity;

    MainSettingsClickListener(final MPMainActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(final View view)
    {
        activity.showNicknameDialog();
    }
}
