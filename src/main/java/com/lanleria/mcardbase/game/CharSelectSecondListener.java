/*
 * Click handler that tells the character selection screen to select the character at index 1.
 */
package com.lanleria.mcardbase.game;

import android.view.View;

final class CharSelectSecondListener implements View.OnClickListener {
   final CharSelectionActivity activity;

   CharSelectSecondListener(CharSelectionActivity characterSelector) {
      this.activity = characterSelector;
   }

   public final void onClick(View view) {
      this.activity.selectCharacter(1);
   }
}
