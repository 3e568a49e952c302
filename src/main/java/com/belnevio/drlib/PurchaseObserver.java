/*
 * Abstract callbacks for billing answers, plus package-private post methods that ResponseHandler
 * calls. Each post wraps one callback in a Runnable and queues it on mHandler, so the subclass's
 * method runs later on that Handler's looper thread rather than inside the caller's call.
 */
package com.belnevio.drlib;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the billing answers that ResponseHandler hands on, and delivers each on the given
 * Handler's thread.
 */
public abstract class PurchaseObserver {
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);

	/**
	 * The captured final value is what the callback sees, even if the answer arrives long before
	 * the Handler's looper runs it.
	 */
	void postBillingSupported(final boolean supported) {
		mHandler.post(new Runnable() {
			public void run() {
				onBillingSupported(supported);
			}
		});
	}

	void postRequestPurchaseResponse(final BillingService.RequestPurchase request,
			final Consts.ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			public void run() {
				onRequestPurchaseResponse(request, responseCode);
			}
		});
	}
}
