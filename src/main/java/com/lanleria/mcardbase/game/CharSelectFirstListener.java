/*
 * Click handler that tells the character selection screen to select the character at index 0.
 */
package com.lanleria.mcardbase.game;

import android.view.View;

final class CharSelectFirstListener implements View.OnClickListener {
   final CharSelectionActivity activity;

   CharSelectFirstListener(CharSelectionActivity characterSelector) {
      this.activity = characterSelector;
   }

   public final void onClick(View view) {
      this.activity.selectCharacter(0);
   }
}
