package com.lanleria.util.device;

import android.content.Context;
import android.provider.Settings;

/**
 * A stable id of this installation: the platform's own id (Settings.Secure.ANDROID_ID), read by
 * the constructor. getId returns null until an instance has been made.
 */
public final class DeviceIdentifier {
	private static String id;

	public DeviceIdentifier(Context context) {
		id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getId() {
		return id;
	}
}
