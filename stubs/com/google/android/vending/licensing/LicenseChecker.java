// Stand-in for the Google Play licensing library's LicenseChecker, as a licence server that ALWAYS
// refuses. checkAccess answers a(reason) (not allowed) 1.5 s later, posted to the main looper:
// Policy.RETRY (291) when the device has no network (the server cannot be reached), otherwise
// Policy.NOT_LICENSED (561: the server knows no purchase). No key, setting or start lets it pass.
// onDestroy drops any answer still pending.
package com.google.android.vending.licensing;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
	static final long ANSWER_DELAY_MS = 1500;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LicenseChecker(Context context, Policy policy, String publicKey) {
		this.context = context;
	}

	public synchronized void checkAccess(final LicenseCheckerCallback callback) {
		final int reason = networkUp() ? Policy.NOT_LICENSED : Policy.RETRY;
		handler.postDelayed(new Runnable() {
			public void run() {
				callback.a(reason);
			}
		}, ANSWER_DELAY_MS);
	}

	public synchronized void onDestroy() {
		handler.removeCallbacksAndMessages(null);
	}

	private boolean networkUp() {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}
}
