package com.lanleria.mcardbase.multi;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread and reports each elapsed tick to the activity.
 */
final class WaitTimeoutTask extends TimerTask
{
    final MPWaitActivity activity;

    WaitTimeoutTask(final MPWaitActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        activity.postCountdown();
    }
}
