package com.lanleria.mcardbase.multi.match;

import java.util.TimerTask;

final class PollTimerTask extends TimerTask {
    final ServerClient owner;
    private final String key;

    PollTimerTask(ServerClient owner, String str) {
        this.owner = owner;
        this.key = str;
    }

    @Override
    public final void run() {
		this.owner.onPollTimerExpired(this.key);
	}
}
