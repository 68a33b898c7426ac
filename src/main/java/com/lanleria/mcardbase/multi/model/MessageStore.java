/*
 * Reads the last saved message number and text from the private "mcinfomessages" preferences into
 * a new MessageInfo.
 */
package com.lanleria.mcardbase.multi.model;

import android.app.Activity;
import android.content.SharedPreferences;

public final class MessageStore {

	/**
	 * Preferencesから最後の取得結果を取得する
	 */
	public static final MessageInfo loadLastMessage(Activity activity) {
		MessageInfo info = null;
		try {
			info = new MessageInfo();
			SharedPreferences prefs = activity.getSharedPreferences("mcinfomessages", Activity.MODE_PRIVATE);

			info.messageNum = prefs.getInt("lastmessagenum", 0);
			info.messageText = prefs.getString("lastmessagetext", null);
		} catch (Exception e) {
			// Any exception while reading gives null, so callers must handle a null result; absent
			// keys instead give 0 and null.
			info = null;
		}
		return info;
	}
}
