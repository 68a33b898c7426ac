/*
 * Click handler that asks the end-level screen to carry on through its continueGame method.
 */
package com.lanleria.mcardbase.game;

import android.view.View;

final class EndLevelContinueListener implements View.OnClickListener {
   final EndLevelActivity activity;

   EndLevelContinueListener(EndLevelActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.continueGame();
   }
}
