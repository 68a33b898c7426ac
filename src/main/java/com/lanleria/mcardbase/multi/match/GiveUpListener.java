package com.lanleria.mcardbase.multi.match;

import com.lanleria.mcardbase.multi.model.FlagResponse;

/**
 * This interface is used to capture the server response of a give-up request.
 */
public interface GiveUpListener {
    /**
     * Called after sending the request to the server.
     * @param response The response of this give-up action.
     */
    void onGiveUpResult(FlagResponse response);
}
