// Stand-in for Google AdMob's AdSize (obfuscated as g); b is the banner size the app passes.
package com.google.ads;

public class g {
	public static final g b = new g();
}
