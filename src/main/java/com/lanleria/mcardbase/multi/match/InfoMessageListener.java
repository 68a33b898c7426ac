package com.lanleria.mcardbase.multi.match;

import com.lanleria.mcardbase.multi.model.RecordResponse;

/**
 * This interface is used to receive the server response that includes information messages.
 */
public interface InfoMessageListener {
    /**
     * Called after sending the request to the server.
     * @param result The result of the information request query.
     */
    void onInfoMessage(RecordResponse result);
}
