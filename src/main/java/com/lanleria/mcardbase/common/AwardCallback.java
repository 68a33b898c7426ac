/*
 * Load callback that grantProgressAchievements creates for each award; when loading reports true,
 * it submits its stored identifier with GlobalState.awardOption and ignores any failure.
 */
package com.lanleria.mcardbase.common;

import com.scoreloop.client.android.core.model.Continuation;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

final class AwardCallback implements Continuation {
	private final String identifier;
	
	AwardCallback(String identifier) {
		this.identifier = identifier;
	}
	
    public final void withValue(Object value, Exception e) {
    	if ((Boolean) value) {
	    	try {
				ScoreloopManagerSingleton.get().a(identifier, GlobalState.awardOption);
			} catch (Exception ex) { }
    	}
    }
}
