/*
 * Timer task that hands each tick, on the Timer's own thread, to the activity's postWaitTick.
 */
package com.lanleria.mcardbase.multi;

import java.util.TimerTask;

final class WaitTimerTask extends TimerTask
{
    final MPWaitActivity activity;

    WaitTimerTask(final MPWaitActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        activity.postWaitTick();
    }
}
