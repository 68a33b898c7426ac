package com.lanleria.mcardbase.game;

import android.os.AsyncTask;

/**
 * Steps the end-level counters in the background, then signals the activity on the UI thread.
 */
final class EndLevelWaitTask extends AsyncTask {
   final EndLevelActivity activity;

   private EndLevelWaitTask(EndLevelActivity activity) {
      this.activity = activity;
   }

   EndLevelWaitTask(EndLevelActivity activity, byte unused) {
      this(activity);
   }

   // Steps the counters until they are done, spreading the steps over about two seconds
   protected final Object doInBackground(Object... params) {
      // With zero steps the loop and the division are skipped, and counting finishes at once.
      if(this.activity.stepCount != 0) {
         // Example: 40 steps give 2000 / 40 = 50 ms between updates.
         int delay = 2000 / this.activity.stepCount;

         while(!EndLevelActivity.updateCounters(this.activity)) {
            try {
               Thread.sleep((long)delay);
            } catch (InterruptedException e) {
            }
         }
      }

      return null;
   }

   protected final void onPostExecute(Object result) {
      EndLevelActivity.onCountingFinished(this.activity);
   }
}
