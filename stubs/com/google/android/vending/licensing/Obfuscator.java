// Stand-in for the Google Play licensing library's Obfuscator (the type the policy takes).
package com.google.android.vending.licensing;

public interface Obfuscator {
}
