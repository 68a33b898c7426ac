package com.lanleria.mcardbase.game;

import com.lanleria.mcardbase.ResIds;

final class EndLevelUpdateRunnable implements Runnable {
   final EndLevelActivity activity;

   EndLevelUpdateRunnable(EndLevelActivity activity) {
      this.activity = activity;
   }

   /**
    * Copies the animated score and total into their text views. It touches views, so it must
    * run on the UI thread.
    */
   public final void run() {
      this.activity.setTextNumber(ResIds.scoreText, this.activity.animatedScore);
      this.activity.setTextNumber(ResIds.totalText, this.activity.animatedTotal);
   }
}
