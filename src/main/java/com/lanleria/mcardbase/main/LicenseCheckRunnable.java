/*
 * Runs 1000 ms after startLicenseCheck posts it and shows a license progress message only if no
 * license result has been handled by then.
 */
package com.lanleria.mcardbase.main;

final class LicenseCheckRunnable implements Runnable
{
	// MEMBERS -------------------------------------------------------------------------------------

	final MainActivity activity;

	// CONSTRUCTOR ---------------------------------------------------------------------------------

	LicenseCheckRunnable(MainActivity activity)
	{
		this.activity = activity;
	}

    // RUNNABLE ------------------------------------------------------------------------------------
	
	@Override
	public final void run()
	{
		// The result runnables set checkingLicense to true, so a result that arrives within the
		// delay suppresses the progress.
		if (!activity.checkingLicense)
		{
			activity.showProgress("Checking license...");
		}
	}
}
