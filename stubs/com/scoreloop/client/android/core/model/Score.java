// Stand-in for Scoreloop's Score: a result value (the context map and mode are carried, unused).
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Score {
	private final Double result;
	private Integer mode;

	public Score(Double result, Map<String, Object> context) {
		this.result = result;
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}

	public Double getResult() {
		return result;
	}
}
