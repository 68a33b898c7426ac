/*
 * When the dialog closes without limitDialogDismissed set, launches the upgrade; a cancel that has
 * already set the flag suppresses the launch.
 */
package com.lanleria.mcardbase.multi;

import android.content.DialogInterface;

final class MainDismissListener implements DialogInterface.OnDismissListener
{
    final MPMainActivity activity;

    MainDismissListener(final MPMainActivity activity)
    {
        this.activity = activity;
    }

    public final void onDismiss(final DialogInterface dialog)
    {
        if (!activity.limitDialogDismissed)
        {
            activity.launchUpgrade();
        }
    }
}
