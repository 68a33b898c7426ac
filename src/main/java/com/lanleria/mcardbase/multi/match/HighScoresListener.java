package com.lanleria.mcardbase.multi.match;

import com.lanleria.mcardbase.multi.model.DetailResponse;

/**
 * This interface is used to capture the results of the high scores list.
 */
public interface HighScoresListener {
    /**
     * Called when the list of high scores request was done.
     * @param result The high scores response.
     */
    void onHighScores(DetailResponse result);
}
