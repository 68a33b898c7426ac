package com.lanleria.mcardbase.game;

import android.os.AsyncTask;

/**
 * Steps the end-level counters in the background, then signals the activity on the UI thread.
 */
final class EndLevelWaitTask extends AsyncTask {
   final EndLevelActivity activity;

   EndLevelWaitTask(EndLevelActivity activity) {
      this.activity = activity;
   }

   // Steps the counters until they are done, spreading the steps over about two seconds
   protected final Object doInBackground(Object... params) {
      // One +1 step per point still to count on the larger of the two counters.
      int stepCount = Math.max(this.activity.score - this.activity.animatedScore,
            this.activity.totalScore - this.activity.animatedTotal);
      // With zero steps the loop and the division are skipped, and counting finishes at once.
      if(stepCount > 0) {
         // Example: 40 steps give 2000 / 40 = 50 ms between updates.
         int delay = 2000 / stepCount;

         while(!EndLevelActivity.advanceScores(this.activity)) {
            try {
               Thread.sleep(delay);
            } catch (InterruptedException e) {
            }
         }
      }

      return null;
   }

   protected final void onPostExecute(Object result) {
      EndLevelActivity.showFinalScores(this.activity);
   }
}
