package com.lanleria.mcardbase.multi.match;

import java.util.TimerTask;

final class TimeoutTimerTask extends TimerTask {
    final ServerClient owner;
    private final String key;

    TimeoutTimerTask(ServerClient owner, String str) {
        this.owner = owner;
		this.key = str;
	}

    @Override
    public final void run() {
		this.owner.onTimeoutExpired(this.key);
	}
}
