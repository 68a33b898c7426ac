package com.lanleria.mcardbase.multi;

import java.util.TimerTask;

/**
 * Runs on the countdown Timer's thread and posts each tick of the start countdown.
 */
final class CountdownTimerTask extends TimerTask
{
    final MPWaitActivity activity;

    CountdownTimerTask(final MPWaitActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        activity.postCountdownTick();
    }
}
