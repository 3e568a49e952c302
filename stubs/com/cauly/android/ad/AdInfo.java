// Stand-in for the Cauly ad SDK's AdInfo (the SDK is not served by any registry, and an ad service is
// not rebuilt here): it takes the ad settings and fetches no ad.
package com.cauly.android.ad;

public class AdInfo {
	public void initData(String appCode, String adType, String gender, String age, String gps,
			String effect, String allowCall, int reloadInterval) {
	}
}
