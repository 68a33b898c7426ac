/*
 * Click handler that sends the final score from the game-end screen through submitScore.
 */
package com.lanleria.mcardbase.game;

import android.view.View;

final class GameEndSubmitListener implements View.OnClickListener {
   final GameEndActivity activity;

   GameEndSubmitListener(GameEndActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.submitScore();
   }
}
