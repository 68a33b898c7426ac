// Stand-in for the Google Play licensing library's Policy: the reasons the stand-in checker gives.
package com.google.android.vending.licensing;

public interface Policy {
	int NOT_LICENSED = 0x231;
	int RETRY = 0x123;
}
