package com.lanleria.mcardbase.multi.match;

import com.lanleria.mcardbase.multi.model.ScoreResponse;

public interface EventListener {
	void handleEvent(ScoreResponse scoreResponse);
}
