/*
 * One countdown tick: shows the activity's remaining seconds, takes one off, and starts the game
 * once the count reaches zero.
 */
package com.lanleria.mcardbase.multi;

import com.lanleria.mcardbase.ResIds;

final class CountdownTickTask implements Runnable
{
    final MPWaitActivity activity;

    CountdownTickTask(final MPWaitActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        activity.setText2(ResIds.countdownText, String.valueOf(activity.countdownSeconds));
        activity.countdownSeconds--;
        // The value is shown before the decrement, so with 3 seconds the ticks show 3, 2 and 1,
        // and the tick showing 1 starts the game.
        if (activity.countdownSeconds == 0)
            activity.startGame();
    }
}
