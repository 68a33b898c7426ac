package com.lanleria.mcardbase.multi.match;

import com.lanleria.mcardbase.multi.model.FlagResponse;

/**
 * This interface is used to capture the server response of a send-move request.
 */
public interface SendMoveListener {
    /**
     * Called after sending the request to the server.
     * @param response The response of this move.
     */
    void onSendMoveResult(FlagResponse response);
}
