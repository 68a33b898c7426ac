/*
 * Dialog button handler whose click does nothing beyond the dialog's own handling; onClick never
 * reads the stored activity.
 */
package com.lanleria.mcardbase.multi;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener
{
    final MPMainActivity activity;

    EmptyDialogClickListener(final MPMainActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int which)
    {
    }
}
