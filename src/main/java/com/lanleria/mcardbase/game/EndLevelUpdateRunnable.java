package com.lanleria.mcardbase.game;

import com.lanleria.mcardbase.ResIds;

final class EndLevelUpdateRunnable implements Runnable {
   final EndLevelActivity activity;

   EndLevelUpdateRunnable(EndLevelActivity activity) {
      this.activity = activity;
   }

   /**
    * Copies the current player and CPU counts into their text views. It touches views, so it must
    * run on the UI thread.
    */
   public final void run() {
      this.activity.setTextNumber(ResIds.textPlayerCount, this.activity.playerCount);
      this.activity.setTextNumber(ResIds.textCpuCount, this.activity.cpuCount);
   }
}
