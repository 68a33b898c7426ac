/*
 * Click handler that tells the character selection screen to select the character at index 2.
 */
package com.lanleria.mcardbase.game;

import android.view.View;

final class CharSelectThirdListener implements View.OnClickListener {
   final CharSelectionActivity activity;

   CharSelectThirdListener(CharSelectionActivity characterSelector) {
      this.activity = characterSelector;
   }

   public final void onClick(View view) {
      this.activity.selectCharacter(2);
   }
}
