package com.lanleria.mcardbase.multi.match;

/**
 * When a player sends a request to end a game, this interface can be used to capture the server response.
 */
public interface GameEndListener {
    /**
     * Called when the game end request has finished.
     */
    void onGameEnded();
}
