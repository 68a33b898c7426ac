/*
 * Passes every message delivered to this handler, on its looper's thread, to the game view's
 * handleGameMessage.
 */
package com.lanleria.mcardbase.multi;

import android.os.Handler;
import android.os.Message;

final class GameViewHandler extends Handler {
	
	final MPGameView view;
	
	GameViewHandler(MPGameView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		view.handleGameMessage(msg);
	}
}
