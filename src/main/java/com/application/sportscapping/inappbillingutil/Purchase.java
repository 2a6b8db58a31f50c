package com.application.sportscapping.inappbillingutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: the purchase data (a JSON object, kept as given) and
 * the store's signature of it.
 */
public class Purchase {

	private final String mItemType;
	private final String mOriginalJson;
	private final String mSignature;
	private final String mSku;
	private final String mDeveloperPayload;
	private final String mToken;

	/**
	 * @throws JSONException when the purchase data is not a JSON object
	 */
	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		mSku = json.optString("productId");
		mDeveloperPayload = json.optString("developerPayload");
		mToken = json.optString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	/** The token the store needs to consume this purchase. */
	String getToken() {
		return mToken;
	}

	@Override
	public String toString() {
		return "Purchase(" + mItemType + "): " + mOriginalJson;
	}
}
