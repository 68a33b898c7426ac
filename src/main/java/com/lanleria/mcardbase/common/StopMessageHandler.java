/*
 * Serves BaseActivity's progress dialog: a message whose data holds a "stop" key dismisses the
 * dialog and clears activity.pd, and any other message sets the dialog text from "msg".
 */
package com.lanleria.mcardbase.common;

import android.os.Handler;
import android.os.Message;

final class StopMessageHandler extends Handler {
	
	final BaseActivity activity;
	
	StopMessageHandler(BaseActivity activity) { this.activity = activity; }
		
	public final void handleMessage(Message msg) {
		try {
			if (activity.pd != null) {
				if (msg.getData().containsKey("stop")) {
					activity.pd.dismiss();
					activity.pd = null;
				} else {
					activity.pd.setMessage(msg.getData().getString("msg"));
				}
			}
		} catch (Exception e) {
			// Any failure closes the dialog.
			if (activity.pd != null) {
				activity.pd.dismiss();
				activity.pd = null;
			}
		}
	}
}
