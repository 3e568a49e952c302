/*
 * Turns billing calls into request Bundles for the store's billing binder and holds them in a FIFO
 * queue until the bind completes. The state lives in three fields: mService is non-null only while
 * a connection is live, mBound records that a bind was asked for, and mPendingRequests holds
 * requests made before mService was set. runRequest either sends at once or queues and binds, and
 * onServiceConnected then drains the queue through send. A failed bind or an unusable binder
 * empties the queue with RESULT_SERVICE_UNAVAILABLE. setContext has to run before any request.
 */
package com.belnevio.drlib;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.LinkedList;

/**
 * Sends in-app billing requests to the store's billing service (in-app billing v1). Requests wait
 * until the service is bound; each answer goes to ResponseHandler. A store that can't be reached
 * answers RESULT_SERVICE_UNAVAILABLE, so billing counts as unsupported.
 */
public class BillingService extends Service implements ServiceConnection {
	static final String TAG = "BillingService";

	private IMarketBillingService mService;
	/**
	 * Stays true after onServiceDisconnected, so runRequest then queues without binding again and
	 * the queue waits for the next onServiceConnected.
	 */
	private boolean mBound;
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

	abstract class BillingRequest {
		abstract Bundle makeRequest();

		abstract void responseCodeReceived(Consts.ResponseCode responseCode);

		/**
		 * Sends the request now if the store is bound, or queues it and binds; false when the store
		 * can't be bound.
		 */
		boolean runRequest() {
			if (mService != null) {
				send(this);
				return true;
			}
			// Queued before binding so that a failed bind fails this request too. Its
			// responseCodeReceived runs with RESULT_SERVICE_UNAVAILABLE before runRequest returns
			// false.
			mPendingRequests.add(this);
			// When a bind is already under way, the request only waits in the queue and this
			// returns true.
			return mBound || bindToMarketBillingService();
		}

		Bundle makeRequestBundle(String method) {
			Bundle request = new Bundle();
			request.putString("BILLING_REQUEST", method);
			// Every request carries API version 1 and the calling app's package name.
			request.putInt("API_VERSION", 1);
			request.putString("PACKAGE_NAME", getPackageName());
			return request;
		}
	}

	class CheckBillingSupported extends BillingRequest {
		Bundle makeRequest() {
			return makeRequestBundle("CHECK_BILLING_SUPPORTED");
		}

		void responseCodeReceived(Consts.ResponseCode responseCode) {
			// Any code other than RESULT_OK reports billing as unsupported, including
			// RESULT_SERVICE_UNAVAILABLE from a failed bind.
			ResponseHandler.checkBillingSupportedResponse(responseCode == Consts.ResponseCode.RESULT_OK);
		}
	}

	public class RequestPurchase extends BillingRequest {
		public final String mProductId;
		final String mDeveloperPayload;

		RequestPurchase(String productId, String developerPayload) {
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}

		Bundle makeRequest() {
			Bundle request = makeRequestBundle("REQUEST_PURCHASE");
			request.putString("ITEM_ID", mProductId);
			// With no payload, the key is left out rather than stored as null.
			if (mDeveloperPayload != null) {
				request.putString("DEVELOPER_PAYLOAD", mDeveloperPayload);
			}
			return request;
		}

		void responseCodeReceived(Consts.ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	/**
	 * Restores the purchases of managed items; nothing here sends one yet.
	 */
	public class RestoreTransactions {
	}

	public void setContext(Context context) {
		// Gives the Service a base context; without one, getPackageName in makeRequestBundle and
		// bindService have nothing to delegate to.
		attachBaseContext(context);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binder is returned, so other components can't bind to this service.
		return null;
	}

	public boolean checkBillingSupported() {
		return new CheckBillingSupported().runRequest();
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		return new RequestPurchase(productId, developerPayload).runRequest();
	}

	private boolean bindToMarketBillingService() {
		Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
		intent.setPackage("com.android.vending");
		mBound = bindService(intent, this, Context.BIND_AUTO_CREATE);
		if (!mBound) {
			// Empties the queue, including the request that asked for this bind.
			failPendingRequests();
		}
		return mBound;
	}

	private void send(BillingRequest request) {
		Consts.ResponseCode responseCode;
		try {
			Bundle response = mService.sendBillingRequest(request.makeRequest());
			// The int indexes ResponseCode in declaration order: 1 gives RESULT_USER_CANCELED, and
			// an undefined value such as 9 gives RESULT_ERROR.
			responseCode = Consts.ResponseCode.valueOf(response.getInt("RESPONSE_CODE"));
		} catch (RemoteException e) {
			Log.w(TAG, "remote billing service crashed");
			responseCode = Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE;
		}
		request.responseCodeReceived(responseCode);
	}

	private void failPendingRequests() {
		while (!mPendingRequests.isEmpty()) {
			mPendingRequests.removeFirst().responseCodeReceived(Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
		}
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		Log.d(TAG, "Billing service connected");
		mService = IMarketBillingService.Stub.asInterface(service);
		if (mService == null) {
			// No store answers this intent: the next request binds again.
			unbind();
			failPendingRequests();
			return;
		}
		// Requests go out in the order they were queued, and each answer is handled before the
		// next request is sent.
		while (!mPendingRequests.isEmpty()) {
			send(mPendingRequests.removeFirst());
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		Log.w(TAG, "Billing service disconnected");
		mService = null;
	}

	public void unbind() {
		// The guard keeps a repeated unbind, or one after a failed bind, from calling
		// unbindService for a connection that isn't held.
		if (mBound) {
			unbindService(this);
			mBound = false;
		}
	}
}
