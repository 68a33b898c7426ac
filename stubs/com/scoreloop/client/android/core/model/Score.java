// Stand-in for Scoreloop's Score: a result value (the context map and the mode are not kept).
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Score {
	private final Double result;

	public Score(Double result, Map<String, Object> context) {
		this.result = result;
	}

	public void setMode(Integer mode) {
	}

	public Double getResult() {
		return result;
	}
}
