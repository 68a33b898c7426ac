/*
 * TimerTask whose every run calls the static GameController.checkReady with the controller and key
 * given at construction.
 */
package com.lanleria.mcardbase.multi.match;

import java.util.TimerTask;

final class PollTimerTask extends TimerTask {
    final GameController owner;
    private final String key;

    PollTimerTask(GameController owner, String str) {
        this.owner = owner;
        this.key = str;
    }

    @Override
    public final void run() {
		GameController.checkReady(this.owner, this.key);
	}
}
