package com.lanleria.mcardbase.game;

import android.content.DialogInterface;

/**
 * Dismissing the quit dialog (OK) leaves the game, unless Cancel has marked it dismissed first.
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
