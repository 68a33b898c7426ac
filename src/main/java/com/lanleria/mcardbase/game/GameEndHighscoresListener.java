/*
 * Click handler that opens the leaderboards from the game-end screen through showHighscores.
 */
package com.lanleria.mcardbase.game;

import android.view.View;

final class GameEndHighscoresListener implements View.OnClickListener {
   final GameEndActivity activity;

   GameEndHighscoresListener(GameEndActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.showHighscores();
   }
}
