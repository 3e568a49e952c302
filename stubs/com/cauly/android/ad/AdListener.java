// Stand-in for the Cauly ad SDK's AdListener: the two callbacks an ad view reports to.
package com.cauly.android.ad;

public interface AdListener {
	void onFailedToReceiveAd(boolean state);

	void onReceiveAd();
}
