/*
 * Drives purchases from the engine side through DrNative.InAppPurchase and reads the outcome from
 * the last InAppPurchaseResult message in the engine log. With the store installed, an unpaid item
 * gives the cancel message and an item marked paid gives success. With no store, starting the app
 * alone already logs failure.
 */
package com.belnevio.drlib;

import static org.junit.Assert.assertEquals;

import com.android.vending.billing.MarketBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	@Before
	public void setUp() throws Exception {
		Host.freshProcess();
	}

	/**
	 * Returns null while no result has been logged, which is what the first assertion expects.
	 */
	private static String lastResult() {
		List<String> engine = Host.engine();
		String last = null;
		for (String message : engine) {
			if (message.startsWith("InAppPurchaseResult")) last = message;
		}
		return last;
	}

	@Test
	public void purchaseOutcomeReachesEngine() throws Exception {
		Host.installStore();
		Host.start();
		assertEquals(null, lastResult());

		DrNative.InAppPurchase(0);
		// Idling lets the Runnable posted by PurchaseObserver run before the log is read.
		Host.idle();
		assertEquals("InAppPurchaseResult " + DrNative.PLATLIB_PURCHASEMSG_CANCEL, lastResult());

		MarketBillingService.markPaid(DrActivity.PIDs[1]);
		DrNative.InAppPurchase(1);
		Host.idle();
		assertEquals("InAppPurchaseResult " + DrNative.PLATLIB_PURCHASEMSG_SUCCESS, lastResult());
	}

	@Test
	public void noStoreHandsEngineFailure() throws Exception {
		Host.start();
		assertEquals("InAppPurchaseResult " + DrNative.PLATLIB_PURCHASEMSG_FAILURE, lastResult());
	}
}
