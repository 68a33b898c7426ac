// Stand-in for Google AdMob's AdRequest (obfuscated as d): a(d.a) is the test-device call; the
// request carries nothing.
package com.google.ads;

public class d {
	public static final String a = "TEST_EMULATOR";

	public d a(String testDevice) {
		return this;
	}
}
