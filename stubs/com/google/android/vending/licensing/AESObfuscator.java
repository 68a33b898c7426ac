// Stand-in for the Google Play licensing library's AESObfuscator: the stand-in policy stores no
// licence data, so there is nothing to obfuscate.
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
