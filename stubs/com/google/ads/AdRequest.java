// Stand-in for Google AdMob's AdRequest: addTestDevice(TEST_EMULATOR) is the test-device call; the
// request carries nothing.
package com.google.ads;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public AdRequest addTestDevice(String testDevice) {
		return this;
	}
}
