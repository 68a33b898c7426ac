/*
 * Handler built by GameView that passes each message it receives to the view's handleGameMessage.
 */
package com.lanleria.mcardbase.game;

import android.os.Handler;
import android.os.Message;

final class GameViewHandler extends Handler {
   final GameView gameView;

   GameViewHandler(GameView gameView) {
      this.gameView = gameView;
   }

   public final void handleMessage(Message message) {
      this.gameView.handleGameMessage(message);
   }
}
