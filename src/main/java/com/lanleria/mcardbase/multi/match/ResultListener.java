/*
 * Callback interface delivering a GameCheckResult to whatever object implements handleResult.
 */
package com.lanleria.mcardbase.multi.match;

import com.lanleria.mcardbase.multi.model.GameCheckResult;

public interface ResultListener {
	void handleResult(GameCheckResult gameCheckResult);
}
