package com.application.sportscapping.inappbillingutil;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by sku.
 */
public class Inventory {

	private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	Inventory() {
	}

	/** Returns the purchase of the given sku, or null when it is not owned. */
	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}

	void addPurchase(Purchase purchase) {
		mPurchases.put(purchase.getSku(), purchase);
	}
}
