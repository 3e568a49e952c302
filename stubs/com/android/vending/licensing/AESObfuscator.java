// Stand-in for the licensing library's AESObfuscator: only the constructor that the app calls; the
// stand-in server caches no answer, so nothing is obfuscated.
package com.android.vending.licensing;

public class AESObfuscator {
	/**
	 * Derives no key, unlike the library's.
	 */
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
