/*
 * TimerTask whose every run calls the static GameController.checkMove with the controller and key
 * given at construction.
 */
package com.lanleria.mcardbase.multi.match;

import java.util.TimerTask;

final class TimeoutTimerTask extends TimerTask {
    final GameController owner;
    private final String key;

    TimeoutTimerTask(GameController owner, String str) {
        this.owner = owner;
		this.key = str;
	}

    @Override
    public final void run() {
		GameController.checkMove(this.owner, this.key);
	}
}
