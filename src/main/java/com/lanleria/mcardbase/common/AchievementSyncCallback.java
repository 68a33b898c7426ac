/*
 * Load callback: a true result rebuilds the unlocked lists through
 * AchievementManager.syncAchievements.
 */
package com.lanleria.mcardbase.common;

import com.scoreloop.client.android.core.model.Continuation;

final class AchievementSyncCallback implements Continuation {
	
	public final void withValue(Object result, Exception e) {
		if ((Boolean) result) AchievementManager.syncAchievements();
	}
}
