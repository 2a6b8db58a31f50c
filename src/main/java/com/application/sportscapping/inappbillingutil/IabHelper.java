package com.application.sportscapping.inappbillingutil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.UnpaidBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Runs in-app billing (API version 3, managed "inapp" items) against the store's billing
 * service: setup, the inventory of owned items, the purchase flow and consumption.
 * Listeners of the asynchronous calls run on the main thread.
 */
public class IabHelper {

	/**
	 * The store's billing service; every call of this class reaches the store through it.
	 * Without the Play store it is a store where nothing is ever paid.
	 */
	public static IInAppBillingService billingService = new UnpaidBillingService();

	// Response codes of the store
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	// Failures found by this helper
	private static final int HELPER_BAD_RESPONSE = -1001;
	private static final int HELPER_SEND_INTENT_FAILED = -1002;
	private static final int HELPER_USER_CANCELLED = -1003;

	// Keys of the store's Bundles and Intents
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

	public static final String ITEM_TYPE_INAPP = "inapp";

	private static final int API_VERSION = 3;
	private static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final String mPackageName;
	/** Kept as given; purchases are not signature-checked here. */
	private final String mSignatureBase64;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private boolean mDisposed = false;

	// The purchase flow waiting for its activity result
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mPackageName = ctx.getPackageName();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/** Asks the store whether in-app billing is supported; the listener gets the answer. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		int response = billingService.isBillingSupported(API_VERSION, mPackageName, ITEM_TYPE_INAPP);
		final IabResult result = response == BILLING_RESPONSE_RESULT_OK
				? new IabResult(response, "Setup successful.")
				: new IabResult(response, "Billing is not supported.");
		logDebug("Setup finished: " + result);
		post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	/** Reads the items the user owns from the store. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		Inventory inventory = null;
		IabResult result;
		Bundle owned = billingService.getPurchases(API_VERSION, mPackageName, ITEM_TYPE_INAPP, null);
		int response = getResponseCode(owned);
		ArrayList<String> dataList = owned == null ? null : owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
		ArrayList<String> signatureList = owned == null ? null : owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(response, "Error refreshing inventory.");
		} else if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) {
			result = new IabResult(HELPER_BAD_RESPONSE, "Bad inventory response from the store.");
		} else {
			try {
				inventory = new Inventory();
				for (int i = 0; i < dataList.size(); i++) {
					inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i)));
				}
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
			} catch (JSONException e) {
				inventory = null;
				result = new IabResult(HELPER_BAD_RESPONSE, "Bad purchase data in inventory: " + e.getMessage());
			}
		}
		logDebug("Inventory query finished: " + result);
		final IabResult finalResult = result;
		final Inventory finalInventory = inventory;
		post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(finalResult, finalInventory);
			}
		});
	}

	/**
	 * Starts buying the given sku. The store's purchase screen is started for a result with
	 * the given request code; its result must be passed to handleActivityResult. When the
	 * store refuses to start, the listener gets the failure at once.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		Bundle buyIntentBundle = billingService.getBuyIntent(API_VERSION, mPackageName, sku, ITEM_TYPE_INAPP, extraData);
		int response = getResponseCode(buyIntentBundle);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			logDebug("Unable to buy item " + sku + ", response " + response);
			listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
			return;
		}
		PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
		if (pendingIntent == null) {
			listener.onIabPurchaseFinished(new IabResult(HELPER_BAD_RESPONSE, "No buy intent from the store"), null);
			return;
		}
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		try {
			logDebug("Launching buy intent for " + sku + ", request code " + requestCode);
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(HELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		}
	}

	/**
	 * Handles the result of the store's purchase screen. Returns false when the result is not
	 * for the purchase flow in progress.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;

		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(HELPER_BAD_RESPONSE, "Null data in purchase result."), null);
			return true;
		}
		Object responseCode = data.getExtras() == null ? null : data.getExtras().get(RESPONSE_CODE);
		int response = responseCode instanceof Number ? ((Number) responseCode).intValue() : HELPER_BAD_RESPONSE;
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		logDebug("Purchase result: resultCode " + resultCode + ", response " + response);

		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			if (purchaseData == null || signature == null) {
				listener.onIabPurchaseFinished(new IabResult(HELPER_BAD_RESPONSE, "Purchase data missing."), null);
				return true;
			}
			Purchase purchase;
			try {
				purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(HELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
				return true;
			}
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(HELPER_USER_CANCELLED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(HELPER_BAD_RESPONSE, "Unknown purchase response."), null);
		}
		return true;
	}

	/** Consumes the purchase at the store, so that the item can be bought again. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		int response = billingService.consumePurchase(API_VERSION, mPackageName, purchase.getToken());
		final IabResult result = response == BILLING_RESPONSE_RESULT_OK
				? new IabResult(response, "Successful consume of sku " + purchase.getSku())
				: new IabResult(response, "Error consuming sku " + purchase.getSku());
		logDebug("Consume finished: " + result);
		post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	/** Drops the pending purchase flow; listeners not yet called are not called any more. */
	public void dispose() {
		mDisposed = true;
		mPurchaseListener = null;
	}

	private int getResponseCode(Bundle bundle) {
		Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
		return code instanceof Number ? ((Number) code).intValue() : HELPER_BAD_RESPONSE;
	}

	private void post(final Runnable listenerCall) {
		mMainHandler.post(new Runnable() {
			public void run() {
				if (!mDisposed) {
					listenerCall.run();
				}
			}
		});
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
