/*
 * On cancel, sets the activity's limitDialogDismissed flag, which MainDismissListener and
 * ResultDismissListener read to skip their follow-up actions.
 */
package com.lanleria.mcardbase.multi;

import android.content.DialogInterface;

/**
 * Cancel handler with the same outcome as MainCancelListener: setLimitDialogDismissed.
 */
final class MainDialogCancelListener implements DialogInterface.OnCancelListener
{
    final MPMainActivity activity;

    MainDialogCancelListener(final MPMainActivity activity)
    {
        this.activity = activity;
    }

    public final void onCancel(final android.content.DialogInterface dialog)
    {
        activity.setLimitDialogDismissed();
    }
}
