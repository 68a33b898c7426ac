// Stand-in for the Google Play licensing library's LicenseCheckerCallback, with the member names
// this app implements: a() allowed, a(reason) not allowed, b(code) application error.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
	void a();

	void a(int reason);

	void b(int errorCode);
}
