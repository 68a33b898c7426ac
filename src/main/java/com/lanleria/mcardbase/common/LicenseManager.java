package com.lanleria.mcardbase.common;

import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.lanleria.mcardbase.main.MainActivity;

public final class LicenseManager {
	private LicenseChecker checker;
	private LicenseCheckerCallback callback;
	/**
	 * Package-private so LicenseCallback can reach the activity.
	 */
	MainActivity activity;
	public static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	public LicenseManager(MainActivity activity) {
		String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		this.activity = activity;
		AESObfuscator obfuscator = new AESObfuscator(salt, GlobalState.key, androidId);
		ServerManagedPolicy policy = new ServerManagedPolicy(activity, obfuscator);
		this.checker = new LicenseChecker(activity, policy, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
		this.callback = new LicenseCallback(this);
	}

	public final void startLicenseCheck() {
		checker.checkAccess(callback);
	}

	public final void destroyLicenseCheck() {
		try {
			// Any Exception from tearing down the checker is dropped, so this call never throws
			// one.
			checker.onDestroy();
		} catch(Exception e) { }
	}
}
