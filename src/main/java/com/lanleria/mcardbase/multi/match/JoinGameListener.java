package com.lanleria.mcardbase.multi.match;

import com.lanleria.mcardbase.multi.model.TextResponse;

/**
 * This interface is the complement of the JoinGameTask class.
 * A player uses this interface to capture the result of a join-game request.
 */
public interface JoinGameListener {
    /**
     * Called by the JoinGameTask class when the server responds to the join game request.
     * @param result The result of the join game request.
     */
    void onJoinGame(TextResponse result);
}
