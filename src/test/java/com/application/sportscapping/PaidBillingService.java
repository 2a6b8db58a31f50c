package com.application.sportscapping;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.UnpaidBillingService;

import java.util.ArrayList;
import java.util.List;

/** The unpaid store's inventory, but every purchase is paid: it hands out a buy intent and consumes what it is asked to. */
public class PaidBillingService extends UnpaidBillingService {

	private final Context context;
	public final List<String> consumedTokens = new ArrayList<>();

	public PaidBillingService(Context context) {
		this.context = context;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		consumedTokens.add(purchaseToken);
		return 0;
	}
}
