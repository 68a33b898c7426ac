/*
 * Handles the positive button of both license dialogs built in MainActivity.onCreateDialog: the
 * retry dialog restarts the license check, and the failure dialog opens GlobalState.websiteUrl in
 * a browser.
 */
package com.lanleria.mcardbase.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lanleria.mcardbase.common.GlobalState;

final class LicenseDialogClickListener implements DialogInterface.OnClickListener
{
	// MEMBERS -------------------------------------------------------------------------------------

	final MainActivity activity;

	/**
	 * True only for dialog id 1, the retry dialog.
	 */
	boolean retry;

	// CONSTRUCTOR ---------------------------------------------------------------------------------

	LicenseDialogClickListener(MainActivity activity, boolean retry)
	{
		this.activity = activity;
		
		this.retry = retry;
	}

	// DIALOGINTERFACE.ONCLICKLISTENER ---------------------------------------
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
    {
		if (retry) 
		{
			activity.startLicenseCheck();
		}
		else	
		{
			// If no app can handle the view intent or the start fails, the exception is swallowed
			// and the dialog simply closes.
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(GlobalState.websiteUrl));
		        activity.startActivity(intent);
			}
			catch (Exception ex) {}
		}
    }
}
