package com.lanleria.mcardbase.multi;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread and cancels the pending challenge.
 */
final class WaitCancelTask extends TimerTask
{
    final MPWaitActivity activity;

    WaitCancelTask(final MPWaitActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        activity.postTimeoutCheck();
    }
}
