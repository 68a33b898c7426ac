/*
 * Callback carrying a StatusResponse; MultiplayerLevel implements it and registers as its
 * connection's onCheckListener.
 */
package com.lanleria.mcardbase.multi.match;

import com.lanleria.mcardbase.multi.model.StatusResponse;

public interface TurnListener {
	void handleTurn(StatusResponse statusResponse);
}
