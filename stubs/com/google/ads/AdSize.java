// Stand-in for Google AdMob's AdSize; BANNER is the banner size the app passes.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
