/*
 * When the difficulty dialog closes, starts character selection with its quick, medium and long
 * choices, unless limitDialogDismissed is set. The choices are read at dismiss time, not when the
 * listener is made.
 */
package com.lanleria.mcardbase.multi;

import android.content.DialogInterface;

final class ResultDismissListener implements DialogInterface.OnDismissListener
{
    final MPMainActivity activity;

    private final DifficultyDialog result;

    ResultDismissListener(final MPMainActivity activity, final DifficultyDialog result)
    {
        this.activity = activity;
        this.result = result;
    }

    public final void onDismiss(final DialogInterface dialog)
    {
        if (!activity.limitDialogDismissed)
        {
            activity.startCharSelection(result.isQuickSelected(), result.isMediumSelected(), result.isLongSelected());
        }
    }
}
