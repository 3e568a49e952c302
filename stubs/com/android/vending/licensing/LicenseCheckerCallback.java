// Stand-in for the licensing library's LicenseCheckerCallback (no registry serves the library under
// this package): what the licence check reports back.
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
	void allow();

	void dontAllow();

	void applicationError(ApplicationErrorCode errorCode);

	// The stand-in server never answers with an error, so no code is ever handed on.
	enum ApplicationErrorCode {
	}
}
