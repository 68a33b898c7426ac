package com.lanleria.mcardbase.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of the paid edition. A failure to open it is ignored.
 */
public final class StoreLauncher {
	public static final String storeUrl = "market://details?id=com.lanleria.mcardunleashed";

	public static void open(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
		} catch (Exception e) {}
	}
}
