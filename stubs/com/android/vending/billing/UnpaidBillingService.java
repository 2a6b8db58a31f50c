/*
 * Stand-in for the Play store's billing service (see IInAppBillingService) for builds without
 * the store. It answers as a store where nothing is ever paid: billing is supported, the
 * inventory holds no purchase, every purchase attempt ends as cancelled by the user, and
 * nothing can be consumed because nothing is owned.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public class UnpaidBillingService implements IInAppBillingService {

	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return RESULT_OK;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
		return bundle;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", RESULT_OK);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return bundle;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return RESULT_ITEM_NOT_OWNED;
	}
}
