/*
 * Stand-in for the Play store's in-app billing service interface (IInAppBillingService,
 * normally generated from the store's AIDL file). It is a plain Java interface holding only
 * the calls IabHelper makes. Results travel in Bundles under the keys RESPONSE_CODE,
 * BUY_INTENT, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST and
 * INAPP_DATA_SIGNATURE_LIST; a response code of 0 means OK.
 */
package com.android.vending.billing;

import android.os.Bundle;

public interface IInAppBillingService {

	/** Returns 0 when the given billing API version and item type are supported. */
	int isBillingSupported(int apiVersion, String packageName, String type);

	/** Returns RESPONSE_CODE and, when it is 0, a BUY_INTENT PendingIntent that runs the purchase UI. */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

	/**
	 * Returns RESPONSE_CODE and, when it is 0, the owned items as three parallel string lists:
	 * INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST.
	 */
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

	/** Consumes the purchase with the given token; returns the response code (0 when consumed). */
	int consumePurchase(int apiVersion, String packageName, String purchaseToken);
}
