package com.lanleria.util.timer;

/**
 * A countdown driven by the caller's clock: start at a time for a number of milliseconds, then
 * update with the current time; expired is set once that time has run out.
 */
public final class CountdownTimer {
	public boolean running, expired;
	private long endTime, now;

	public final void start(long now, int ms) {
		this.now = now;
		endTime = now + ms;
		running = true;
		expired = false;
	}

	public final void update(long now) {
		if (running) {
			this.now = now;
			expired = now >= endTime;
		}
	}

	public final void reset() {
		running = expired = false;
	}

	/**
	 * Whole seconds left, rounded up: 7.2 s left gives 8, and 0 once expired.
	 */
	public final int getRemaining() {
		return (int) Math.max(0, (endTime - now + 999) / 1000);
	}
}
