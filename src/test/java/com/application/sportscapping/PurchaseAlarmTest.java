package com.application.sportscapping;

import static com.application.sportscapping.PurchaseTest.alarmManager;
import static com.application.sportscapping.PurchaseTest.dialogMessage;
import static com.application.sportscapping.PurchaseTest.pendingRows;
import static com.application.sportscapping.PurchaseTest.storeResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.vending.billing.UnpaidBillingService;
import com.application.sportscapping.db.DatabaseHelper;
import com.application.sportscapping.inappbillingutil.IabHelper;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.views.SinglePickScreenActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class PurchaseAlarmTest extends ServerBackedTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void restoreStoreAndDatabase() {
		IabHelper.billingService = new UnpaidBillingService();
		DatabaseHelper db = DatabaseHelper.getInstance(app);
		if (!db.isOpen()) {
			db.openDatabase();
		}
		db.closeDatabase();
	}

	/** Paid while offline: the purchase waits in purchasedata; the alarm resends every row, keeps them while the server is away, then stops. */
	@Test
	public void alarmResendsPurchasesLeftWithoutAServerReply() throws Exception {
		String userId = logIn("offline@example.com");
		IabHelper.billingService = new PaidBillingService(app);
		SinglePickScreenActivity pick = launch(SinglePickScreenActivity.class, new Intent().putExtra("PackageID", "13"));
		pick.findViewById(R.id.activity_single_pick_iv_buy).performClick();
		ShadowLooper.idleMainLooper();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		shadowOf(pick).callOnActivityResult(10001, Activity.RESULT_OK, storeResult(userId, "sharp_nba_nightly", "token-13"));
		ShadowLooper.idleMainLooper();
		assertEquals(pick.getString(R.string.alert_no_internet), dialogMessage());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof CustomDialog && dialog.isShowing());
		}

		ContentValues earlier = new ContentValues();
		earlier.put("user_id", userId);
		earlier.put("product_id", "11");
		earlier.put("app_product_id", "vic_nfl_weekend");
		earlier.put("receipt_data", storeResult(userId, "vic_nfl_weekend", "token-11").getStringExtra("INAPP_PURCHASE_DATA"));
		earlier.put("data_signature", "signature");
		DatabaseHelper.getInstance(app).insert(earlier, "purchasedata");
		assertEquals(2, pendingRows());
		assertEquals(1, shadowOf(alarmManager()).getScheduledAlarms().size());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		System.setProperty("sportscapping.server", "http://127.0.0.1:1/");
		fireAlarm();
		assertEquals(2, pendingRows());
		assertEquals(1, shadowOf(alarmManager()).getScheduledAlarms().size());

		System.setProperty("sportscapping.server", server.getBaseUrl());
		fireAlarm();
		assertEquals(0, pendingRows());
		assertTrue(purchasedOnServer(userId, "13"));
		assertTrue(purchasedOnServer(userId, "11"));
		assertEquals(0, shadowOf(alarmManager()).getScheduledAlarms().size());
	}

	private static void fireAlarm() throws Exception {
		shadowOf(alarmManager()).peekNextScheduledAlarm().operation.send();
		ShadowLooper.idleMainLooper();
	}

	private boolean purchasedOnServer(String userId, String packageId) throws Exception {
		return post("wssportscapping", "ispurchased",
				new JSONObject().put("user_id", userId).put("product_id", packageId).toString()).getBoolean("isPurchased");
	}
}
