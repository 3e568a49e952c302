// Stand-in for the store's billing service, which a device's store app runs and which is not rebuilt
// here. It answers the support check with RESULT_OK and every purchase unpaid (RESULT_USER_CANCELED);
// only a test's own call to markPaid makes an item paid.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;

public class MarketBillingService extends Service {
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_DEVELOPER_ERROR = 5;
	private static final Set<String> sPaidItems = new HashSet<String>();

	public static synchronized void markPaid(String itemId) {
		sPaidItems.add(itemId);
	}

	private static synchronized boolean isPaid(String itemId) {
		return sPaidItems.contains(itemId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new IMarketBillingService.Stub() {
			public Bundle sendBillingRequest(Bundle request) {
				String type = request.getString("BILLING_REQUEST");
				int code = RESULT_DEVELOPER_ERROR;
				if ("CHECK_BILLING_SUPPORTED".equals(type))
					code = RESULT_OK;
				else if ("REQUEST_PURCHASE".equals(type))
					code = isPaid(request.getString("ITEM_ID")) ? RESULT_OK : RESULT_USER_CANCELED;
				Bundle answer = new Bundle();
				answer.putInt("RESPONSE_CODE", code);
				return answer;
			}
		};
	}
}
