/*
 * Forwards each click, from whichever view, to showNicknameDialog on the MPMainActivity given at
 * construction.
 */
package com.lanleria.mcardbase.multi;

import android.view.View;

/**
 * Click handler that opens the rename dialog.
 */
final class ChangeNicknameClickListener implements View.OnClickListener
{
    final MPMainActivity activity;

    ChangeNicknameClickListener(final MPMainActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(final View view)
    {
        activity.showNicknameDialog();
    }
}
