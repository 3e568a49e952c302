// Stand-in for the licensing library's ServerManagedPolicy: only the constructor that the app calls;
// the stand-in server's refusal is final, so there is nothing for a policy to keep.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
