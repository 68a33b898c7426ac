package com.lanleria.mcardbase.multi.match;

import com.lanleria.mcardbase.multi.model.RecordListResponse;

/**
 * This interface is used to capture the results of the games history.
 */
public interface GamesHistoryListener {
    /**
     * Called when the games history request is complete.
     * @param result The games history response.
     */
    void onGamesHistory(RecordListResponse result);
}
