package com.lanleria.mcardbase.game;

import android.content.DialogInterface;

/**
 * Dismissing the game-over dialog restarts the game unless the activity is exiting.
 */
final class GameOverDismissListener implements DialogInterface.OnDismissListener {
   final GameActivity activity;

   GameOverDismissListener(GameActivity activity) {
      this.activity = activity;
   }

   public final void onDismiss(DialogInterface dialog) {
      if(!this.activity.dialogDismissed) {
         this.activity.resetGame();
      }

   }
}
