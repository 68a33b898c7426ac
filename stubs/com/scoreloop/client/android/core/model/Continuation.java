// Stand-in for Scoreloop's Continuation: the callback that receives an asynchronous answer.
package com.scoreloop.client.android.core.model;

public interface Continuation {
	void withValue(Object value, Exception error);
}
