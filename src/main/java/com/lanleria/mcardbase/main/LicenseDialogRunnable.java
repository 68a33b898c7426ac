/*
 * Posted by showLicenseResult so that the failure handling runs on the handler's thread: it marks
 * the result as handled, removes the progress and shows a license dialog.
 */
package com.lanleria.mcardbase.main;

final class LicenseDialogRunnable implements Runnable
{
	// MEMBERS -------------------------------------------------------------------------------------

	final MainActivity activity;
	
	private final boolean bError;

	// CONSTRUCTOR ---------------------------------------------------------------------------------

	LicenseDialogRunnable(MainActivity activity, boolean bError)
	{
		this.activity = activity;
		
		this.bError = bError;
	}

    // RUNNABLE ------------------------------------------------------------------------------------
	
	@Override
	public final void run()
	{
		activity.checkingLicense = true;
		activity.dismissProgress();
	    // bError true picks id 1, the retry dialog; false picks id 0, the failure dialog.
	    activity.showDialog(bError ? 1 : 0);
	}
}
