package com.lanleria.mcardbase.main;

import com.scoreloop.client.android.core.model.Continuation;

/**
 * Callback for the terms-of-service answer of a deferred high scores request. On success it re-enters
 * openHighScores, which runs its checks again.
 */
final class TermsOfServiceContinuation implements Continuation
{
	// MEMBERS -------------------------------------------------------------------------------------

	final MainActivity activity;

	// CONSTRUCTOR ---------------------------------------------------------------------------------

	TermsOfServiceContinuation(MainActivity activity)
	{
		this.activity = activity;
	}
	
	// CONTINUATION --------------------------------------------------------------------------------
	
	@Override
	public final void withValue(Object result, Exception exception)
    {
		// Retry opening the high scores on success
		boolean success = ((null == result) ? false : ((Boolean)result).booleanValue());
		// A null or false result does nothing, nor does a result once the other continuation has
		// opened the screen; the exception argument is ignored. A non-null result must be a Boolean.
		if (success && activity.highScoresPending)
		{
			activity.openHighScores();
		}
    }
}
