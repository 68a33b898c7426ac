/*
 * When the dialog is cancelled, this marks it dismissed on the game screen and then pauses the
 * game view. GameOverDismissListener reads that flag and skips resetGame once it is set.
 */
package com.lanleria.mcardbase.game;

import android.content.DialogInterface;

final class GameCancelListener implements DialogInterface.OnCancelListener {
   final GameActivity activity;

   GameCancelListener(GameActivity activity) {
      this.activity = activity;
   }

   public final void onCancel(DialogInterface dialog) {
      GameActivity.markDialogDismissed(this.activity);
      GameActivity.pauseGameView(this.activity);
   }
}
