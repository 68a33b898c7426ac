package com.lanleria.mcardbase.multi;

import android.widget.Toast;

final class WaitPollTask implements Runnable
{
    final MPWaitActivity activity;

    WaitPollTask(final MPWaitActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        // Failures are counted in a row; any poll that did not fail resets the count. The third
        // failure in a row stops the timers, shows errorMessage, keeps the music playing and
        // finishes.
        if (activity.pendingUpdate.failed)
        {
            activity.pollCount++;
            if (activity.pollCount >= 3)
            {
                activity.stopTimers();
                final Toast toast = Toast.makeText(activity, activity.pendingUpdate.errorMessage, Toast.LENGTH_LONG);
                toast.show();
                activity.setNavigatingAway();
                activity.finish();
            }
        }
        else
        {
            activity.pollCount = 0;

            // finished is checked before success, so a finished game ends the wait even if an
            // update is also present.
            if (activity.pendingUpdate.finished)
            {
                activity.markCancelled();
                activity.setNavigatingAway();
                activity.finish();
            }
            else if (activity.pendingUpdate.success)
            {
                activity.showPlayers(activity.pendingUpdate);
                activity.startCountdown(activity.pendingUpdate);
            }
        }
    }
}
