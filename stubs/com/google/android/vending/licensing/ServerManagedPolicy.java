// Stand-in for the Google Play licensing library's ServerManagedPolicy: it holds no cached licence,
// so it never allows access (see LicenseChecker).
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
	public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
	}
}
