package com.lanleria.mcardbase.multi.match;

import com.lanleria.mcardbase.multi.model.GameStatsResult;

/**
 * This interface is used to capture the results of the game statistics request.
 */
public interface GameStatsListener {
    /**
     * Called when the game stats request was done.
     * @param result The game statistics response.
     */
    void onGameStats(GameStatsResult result);
}
