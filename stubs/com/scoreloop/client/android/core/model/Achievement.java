// Stand-in for Scoreloop's Achievement: an award and whether the player has achieved it.
package com.scoreloop.client.android.core.model;

public class Achievement {
	private final Award award;
	private final boolean achieved;

	public Achievement(Award award, boolean achieved) {
		this.award = award;
		this.achieved = achieved;
	}

	public boolean isAchieved() {
		return achieved;
	}

	public Award getAward() {
		return award;
	}
}
