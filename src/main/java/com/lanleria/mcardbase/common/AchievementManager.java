/*
 * Tracks which achievement awards the player has unlocked and grants new ones when level or
 * card-count thresholds are reached. loadAchievements must run first: it creates the two shared
 * lists that the grant methods read and extend, and it starts a load whose callback rebuilds the
 * lists through syncAchievements. Each grant method submits every newly reached award to the
 * Scoreloop manager and returns the card values for the awards granted in that call.
 */
package com.lanleria.mcardbase.common;

import com.lanleria.mcardbase.game2.CardRules;
import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.ui.ScoreloopManager;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.util.ArrayList;
import java.util.List;

public final class AchievementManager {

	/**
	 * Runs parallel to unlockedIds: it holds the CardRules.cardIdForPackage value of each unlocked
	 * identifier, in the same order.
	 */
	public static ArrayList unlockedIndexes;
	public static ArrayList unlockedIds;
	
	/**
	 * At level 7 the awards 012 and 013 are reached; if 012 is already in unlockedIds, only 013 is
	 * granted and the returned list holds its card value. A level of 0 or below grants nothing and
	 * returns an empty list.
	 */
	public static ArrayList grantLevelAchievements(int level) {
		ArrayList unlocked = new ArrayList(); 
		ArrayList potentials = new ArrayList();
		
		if (level > 0) potentials.add("com.lanleria.scall.012");
		if (level >= 5) potentials.add("com.lanleria.scall.013");
		if (level >= 10) potentials.add("com.lanleria.scall.014");
		
		// Grant every reached award that is not unlocked yet
		String award;
		if (potentials.size() > 0) {									
			for(int idx=0; idx<potentials.size(); idx++) {
				award = (String) potentials.get(idx);
				// Checking unlockedIds stops an award from being granted twice across calls; the
				// lists must already exist, which loadAchievements ensures.
				if (!unlockedIds.contains(award)) {
					int i = CardRules.cardIdForPackage(award);
					unlocked.add(i);
					unlockedIndexes.add(i);
					unlockedIds.add(award);
					
					ScoreloopManagerSingleton.get().a(award, true);
				}
			}
		}
		
		return unlocked;
	}
	
	public static ArrayList grantProgressAchievements(int level, int cardCount) {
		
		ArrayList unlocked = new ArrayList(); 
		ArrayList potentials = new ArrayList();
		
		if (level >= 2) potentials.add("com.lanleria.scall.001");
		if (level >= 4) potentials.add("com.lanleria.scall.002");
		if (level >= 8) potentials.add("com.lanleria.scall.003");
		if (level >= 10) potentials.add("com.lanleria.scall.004");
		if (level >= 15) potentials.add("com.lanleria.scall.005");
		if (level >= 18) potentials.add("com.lanleria.scall.006");
		if (level >= 20) potentials.add("com.lanleria.scall.007");
		// Card counts use strict bounds, so exactly 100 cards does not reach 008. Level 10 with
		// 600 cards reaches 001 to 004, 008 and 009.
		if (cardCount > 100) potentials.add("com.lanleria.scall.008");
		if (cardCount > 500) potentials.add("com.lanleria.scall.009");
		if (cardCount > 1000) potentials.add("com.lanleria.scall.010");
		if (cardCount > 1500) potentials.add("com.lanleria.scall.011");
		
		// Grant every reached award that is not unlocked yet
		String award;
		if (potentials.size() > 0) {									
			for(int idx=0; idx<potentials.size(); idx++) {
				award = (String) potentials.get(idx);
				if (!unlockedIds.contains(award)) {
					int i = CardRules.cardIdForPackage(award);
					unlocked.add(i);
					unlockedIndexes.add(i);
					unlockedIds.add(award);
					
					// The local lists are updated first. When no achievements are loaded, AwardCallback
					// submits the award later.
					if (!ScoreloopManagerSingleton.get().hasLoadedAchievements()) {
						try {
							ScoreloopManagerSingleton.get().loadAchievements(new AwardCallback(award));
						} catch (Exception e) {}
					} else {
						ScoreloopManagerSingleton.get().a(award, GlobalState.awardOption);
					}
				}
			}
		}
		
		return unlocked;
	}
	
	public static void loadAchievements() {
		unlockedIndexes = new ArrayList();
		unlockedIds = new ArrayList();
		
		ScoreloopManager manager = ScoreloopManagerSingleton.get();

		// The lists are emptied first, so until the load finishes the grant methods see nothing as
		// unlocked.
		if (!manager.hasLoadedAchievements()) {
			try {
				manager.loadAchievements(new AchievementSyncCallback());
			} catch (Exception e) {}
				
		} else {			
			syncAchievements();
		}
	}
	
	/**
	 * The lists are replaced only when the achievements are loaded; otherwise they stay as they are.
	 */
	static void syncAchievements() {
		ScoreloopManager manager = ScoreloopManagerSingleton.get(); 
		// Rebuilding from the manager's list drops any award added locally that the manager does
		// not report as achieved.
		if (manager.hasLoadedAchievements()) {
			unlockedIds = new ArrayList();
			unlockedIndexes = new ArrayList();
			List<Achievement> achievements = manager.getAchievements();
			if (achievements != null && achievements.size() > 0) {
				for (Achievement achievement : achievements) {
					if (achievement.isAchieved()) {
						unlockedIds.add(achievement.getAward().getIdentifier());
						unlockedIndexes.add(CardRules.cardIdForPackage(achievement.getAward().getIdentifier()));
					}
				}
			}
			
			try {
				manager.c();
			} catch (Exception e) { }
			
		}		
	}
}
