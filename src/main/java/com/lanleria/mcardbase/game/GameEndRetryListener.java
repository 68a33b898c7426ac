/*
 * Click handler that starts the game again from the game-end screen through retryLevel.
 */
package com.lanleria.mcardbase.game;

import android.view.View;

final class GameEndRetryListener implements View.OnClickListener {
   final GameEndActivity activity;

   GameEndRetryListener(GameEndActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.retryLevel();
   }
}
