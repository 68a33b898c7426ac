/*
 * Callback that receives the ReadyResponse from a player update request.
 */
package com.lanleria.mcardbase.multi.match;

import com.lanleria.mcardbase.multi.model.ReadyResponse;

public interface PlayerUpdateListener {
    void onResult(ReadyResponse response);
}
