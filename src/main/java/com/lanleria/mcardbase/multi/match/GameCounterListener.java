/*
 * Callback interface: implementers receive a ScoreResponse through onGameCounter.
 */
package com.lanleria.mcardbase.multi.match;

import com.lanleria.mcardbase.multi.model.ScoreResponse;

public interface GameCounterListener {
	void onGameCounter(ScoreResponse scoreResponse);
}
