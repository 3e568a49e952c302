// Stand-in for the licensing library's LicenseChecker. The licence server is not here, so every check
// is refused: checkAccess answers dontAllow, later, on the main thread, as the server's answer would.
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	public void checkAccess(final LicenseCheckerCallback callback) {
		mHandler.post(new Runnable() {
			public void run() {
				callback.dontAllow();
			}
		});
	}

	/**
	 * Empty; the library's unbinds its service here.
	 */
	public void onDestroy() {
	}
}
