/*
 * When the dialog is cancelled, sets the activity's flag that makes the dismiss listeners skip
 * launching the upgrade or starting character selection.
 */
package com.lanleria.mcardbase.multi;

import android.content.DialogInterface;

final class MainCancelListener implements DialogInterface.OnCancelListener
{
    final MPMainActivity activity;

    MainCancelListener(final MPMainActivity activity)
    {
        this.activity = activity;
    }

    public final void onCancel(final DialogInterface dialog)
    {
        activity.setLimitDialogDismissed();
    }
}
