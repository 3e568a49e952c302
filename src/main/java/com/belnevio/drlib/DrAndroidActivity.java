/*
 * Base activity that can run an Android licence check and set up in-app billing, each only when
 * its static switch is on. initAgency does both and must run early in onCreate, before
 * setContentView, because the licence path requests a window feature. A denied or failed licence
 * check shows a non-cancelable warning whose only button finishes the activity. Purchase requests
 * go through the billing service, and each outcome reaches native code as a success, cancel or
 * failure code. onDestroy releases the billing binding and the licence checker when they were
 * made.
 */
package com.belnevio.drlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

public class DrAndroidActivity extends Activity  {
	/**
	 * Product codes. inAppPurchase takes an index into this array.
	 */
	public static String[] PIDs;
	public static String PriceAppID = "";
	public static String ArmAppID = "";
	/**
	 * Read by initAgency, so it must be set before onCreate calls that method.
	 */
	public static boolean USE_PRICE = false;
	public static String BP_IP = null;
	public static int BP_Port = 0;
	public static boolean USE_ARM = false;
	public final String TAG = "AndroidActivity";

	/**
	 * Dialog ids shared with subclasses, which pass ids they do not handle back to onCreateDialog
	 * here.
	 */
	protected static final int DIALOG_QUIT = 0;
	protected static final int DIALOG_ARM_WARNING = 1;
	protected static final int DIALOG_INSTALL = 2;

	private Handler mHandler;
	public String MSG_LICENSE_FAILURE = "Piracy is a program. \n To exit the program."; 
	/**
	 * Text shown by the licence warning dialog; it is set just before the dialog is shown.
	 */
	protected String resMsg; 
	// licensing (arm)
	private LicenseCheckerCallback mLicenseCheckerCallback;
	private LicenseChecker mChecker; 
	// in-app billing (purchase)
	private BillingService mBillingService;
	// Used for billing 
    private MainPurchaseObserver mMainPurchaseObserver;

	// Generate 20 random bytes, and put them here.
    private static final byte[] SALT = new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    //----------------------------------------------------------
    // License check callback (arm)
    //----------------------------------------------------------
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		/**
		 * Allowed needs no action. Each callback returns early once the activity is finishing, so
		 * no dialog opens on a closing window.
		 */
		public void allow() {
			if (isFinishing()) {
				return;
			}
		};

		public void dontAllow() {
			if (isFinishing()) {
				return;
			}
			resMsg = MSG_LICENSE_FAILURE;
			showDialog(DIALOG_ARM_WARNING);
		};

		public void applicationError(ApplicationErrorCode errorCode) {
			if (isFinishing()) {
				return;
			}
			resMsg = MSG_LICENSE_FAILURE;
			showDialog(DIALOG_ARM_WARNING);
		};
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_ARM_WARNING:
			// Cannot be cancelled, so the user can only leave through Exit.
			return new AlertDialog.Builder(this)
					.setMessage(resMsg)
					.setCancelable(false)
					.setPositiveButton("Exit",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							}).create();
		default:
			return super.onCreateDialog(id);
		}
	}

	protected void onDestroy() { 
		super.onDestroy();
		// Either may be null when its switch was off.
		if ( mBillingService != null )  mBillingService.unbind(); 
		if ( mChecker != null )  mChecker.onDestroy();   
	}

	// Starts the license check
	private void doCheck() {
		// Shows the spinner feature requested in initAgency. The result arrives later through the
		// callback.
		setProgressBarIndeterminateVisibility(true);
		mChecker.checkAccess(mLicenseCheckerCallback);
	}

	//----------------------------------------------------------
	// In App Purchase Work
	//----------------------------------------------------------
	protected void initAgency()
	{ 
		if ( USE_PRICE ) 
		{
			this.mHandler = new Handler();
			this.mMainPurchaseObserver  = new MainPurchaseObserver(mHandler);  
			mBillingService = new BillingService(); 
			mBillingService.setContext(this);
			ResponseHandler.register(mMainPurchaseObserver); 
			mBillingService.checkBillingSupported();  
		}
		if ( USE_ARM )
		{
			// Must come before setContentView, which is why initAgency has to run early in
			// onCreate.
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
			String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			this.mLicenseCheckerCallback = new MyLicenseCheckerCallback();
			this.mChecker = new LicenseChecker(this,
			    new ServerManagedPolicy(this, new AESObfuscator(SALT, getPackageName(), deviceId)),
			    Consts.publicKey); 
			// Check to see if ARM is allowed
			doCheck();
		}	
	} 
 
	private class MainPurchaseObserver extends PurchaseObserver 
    {
        public MainPurchaseObserver(Handler handler) {
            super(DrAndroidActivity.this, handler);
        }
 
        @Override
        public void onBillingSupported(boolean supported) 
        {
             Log.i(TAG, "supported: " + supported); 
             // Only an unsupported result is reported to native code; support is just logged.
             if (supported == false)
             {
                 DrNative.InAppPurchaseResult(DrNative.PLATLIB_PURCHASEMSG_FAILURE);
             } 
        }
 
        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) 
        { 
        	
        } 
        
        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                Consts.ResponseCode responseCode) {
            Log.d(TAG, request.mProductId + ": " + responseCode);
            // Maps the response to the three native codes. RESULT_OK becomes success, a user
            // cancel becomes cancel, and anything else becomes failure.
            if (Consts.ResponseCode.RESULT_OK == responseCode) {
                Log.i(TAG, "purchase was successfully sent to server");
                DrNative.InAppPurchaseResult(DrNative.PLATLIB_PURCHASEMSG_SUCCESS);
            } else if (Consts.ResponseCode.RESULT_USER_CANCELED == responseCode) {
                Log.i(TAG, "user canceled purchase");
                DrNative.InAppPurchaseResult(DrNative.PLATLIB_PURCHASEMSG_CANCEL);
            } else {
                Log.i(TAG, "purchase failed");
                DrNative.InAppPurchaseResult(DrNative.PLATLIB_PURCHASEMSG_FAILURE);
            }
        }
 
        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                Consts.ResponseCode responseCode) { 
        } 
    }
     
	final Handler handler = new Handler();
	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>==============================================================
	///타이틀:		결재시작(int index)
	///인    자:	PIDs 배열에서 상품 Code의 index
	//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<==============================================================
	public void inAppPurchase(int index) {
		// An index outside PIDs throws here, before anything is posted.
		Log.i(TAG, "inAppPurchase().... PID = " + PIDs[index]);
		
		final int k = index;
		// Posted to the handler made with the activity, so the request runs on the UI thread
		// whatever thread called. mBillingService exists only if USE_PRICE was on when initAgency
		// ran.
		handler.post(new Runnable() {
			public void run() { 
		        if (!mBillingService.requestPurchase(PIDs[k], null)) { 
		        	Log.i(TAG, "fail....");
		        }
		    } 
		}); 
	}
}
