/*
 * Posted by onLicenseChecked on success; it marks the result as handled, so the delayed
 * LicenseCheckRunnable shows nothing, and dismisses any progress already shown.
 */
package com.lanleria.mcardbase.main;

final class LicenseVerifiedRunnable implements Runnable
{
	// MEMBERS -------------------------------------------------------------------------------------

	final MainActivity activity;

	// CONSTRUCTOR ---------------------------------------------------------------------------------

	LicenseVerifiedRunnable(MainActivity activity)
	{
		this.activity = activity;
	}

    // RUNNABLE ------------------------------------------------------------------------------------
	
	@Override
	public final void run()
	{
		activity.checkingLicense = true;
		activity.dismissProgress();
	}
}
