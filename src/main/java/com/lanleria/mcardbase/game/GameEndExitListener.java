/*
 * Click handler that closes the game-end screen through its exitGame method.
 */
package com.lanleria.mcardbase.game;

import android.view.View;

final class GameEndExitListener implements View.OnClickListener {
   final GameEndActivity activity;

   GameEndExitListener(GameEndActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.exitGame();
   }
}
