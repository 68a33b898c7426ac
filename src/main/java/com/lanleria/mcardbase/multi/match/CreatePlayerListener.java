package com.lanleria.mcardbase.multi.match;

import com.lanleria.mcardbase.multi.model.NoticeResponse;

/**
 * This interface is used to capture the server result of a player creation.
 */
public interface CreatePlayerListener {
    /**
     * Called when the player creation is complete on the server.
     * @param result The result of the request.
     */
    void onCreatePlayer(NoticeResponse result);
}
