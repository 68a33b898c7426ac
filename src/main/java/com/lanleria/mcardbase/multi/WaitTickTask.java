/*
 * Updates the waiting screen's elapsed-seconds counter, does nothing once the activity is
 * cancelled, and ends the wait after a minute.
 */
package com.lanleria.mcardbase.multi;

import com.lanleria.mcardbase.ResIds;

import java.text.DecimalFormat;

final class WaitTickTask implements Runnable
{
    final MPWaitActivity activity;

    WaitTickTask(final MPWaitActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        if (!activity.cancelled)
        {
            // Rounding to whole seconds makes 59,500 ms count as 60, which times out; smaller
            // values show as two digits, for example 07.
            final long secondsElapsed = (int) Math.round((System.currentTimeMillis() - activity.startTime) / 1000.0);
            if (secondsElapsed >= 60L)
            {
                activity.onWaitTimeout();
            }
            else
            {
                activity.setText2(ResIds.timerText, (new DecimalFormat("00")).format(secondsElapsed));
            }
        }
    }
}
