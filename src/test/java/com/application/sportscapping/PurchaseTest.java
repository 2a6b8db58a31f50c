/*
 * Tests buying a pick package from SinglePickScreenActivity and PickDetailScreenActivity while
 * IabHelper's static billingService is swapped between the default UnpaidBillingService and
 * PaidBillingService. A paid purchase is completed by feeding a built store result back through
 * callOnActivityResult with request code 10001. The tests then follow the purchase through the
 * local "purchasedata" table, the AlarmManager retry alarm, the store's list of consumed tokens,
 * the server's ispurchased answer and the dialog shown. The @After hook resets the static billing
 * service and closes the shared DatabaseHelper, so each test starts from the same store and
 * database state.
 */
package com.application.sportscapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.android.vending.billing.UnpaidBillingService;
import com.application.sportscapping.db.DatabaseHelper;
import com.application.sportscapping.inappbillingutil.IabHelper;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.SessionManager;
import com.application.sportscapping.views.GetYourPicksActivity;
import com.application.sportscapping.views.LoginActivity;
import com.application.sportscapping.views.PickDetailScreenActivity;
import com.application.sportscapping.views.SinglePickScreenActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

public class PurchaseTest extends ServerBackedTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void restoreStoreAndDatabase() {
		// billingService is static, so a paid store set by one test would otherwise carry over
		// into later tests.
		IabHelper.billingService = new UnpaidBillingService();
		DatabaseHelper db = DatabaseHelper.getInstance(app);
		// The database is opened if needed before closeDatabase, so the close always acts on an
		// open database, whatever the test left behind.
		if (!db.isOpen()) {
			db.openDatabase();
		}
		db.closeDatabase();
	}

	/** Logged out: Buy asks to log in; OK opens login for the purchase, which returns to the package. */
	@Test
	public void loggedOutBuyLeadsToLoginAndBack() throws Exception {
		signUp("later@example.com", "secret1");
		SinglePickScreenActivity pick = launch(SinglePickScreenActivity.class,
				new Intent().putExtra("PackageID", "13").putExtra("BottomTab", 2));
		pick.findViewById(R.id.activity_single_pick_iv_buy).performClick();
		// Buying while logged out stops at the make_purchase prompt; OK on that prompt leads to
		// login.
		assertEquals(pick.getString(R.string.make_purchase), dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		Intent login = nextStarted(pick);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("MakePurchase", false));
		// The pick screen passes its own BottomTab, 2, on to login along with MakePurchase.
		assertEquals(2, login.getIntExtra("BottomTab", -1));

		LoginActivity loginScreen = launch(LoginActivity.class, login);
		((EditText) loginScreen.findViewById(R.id.activity_login_et_email)).setText("later@example.com");
		((EditText) loginScreen.findViewById(R.id.activity_login_et_password)).setText("secret1");
		loginScreen.findViewById(R.id.activity_login_iv_login).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(new SessionManager(app).isLoggedIn());
		assertTrue(loginScreen.isFinishing());
		// A login started for a purchase finishes without starting another screen, so the user
		// returns to the package.
		assertNull(nextStarted(loginScreen));
	}

	/** Logged in, the store does not take the payment: purchase_error, nothing recorded or bought. */
	@Test
	public void unpaidPurchaseFailsAndRecordsNothing() throws Exception {
		String userId = logIn("unpaid@example.com");
		SinglePickScreenActivity pick = launch(SinglePickScreenActivity.class,
				new Intent().putExtra("PackageID", "13").putExtra("BottomTab", 2));
		pick.findViewById(R.id.activity_single_pick_iv_buy).performClick();
		// With the default store service the buy flow ends in purchase_error; no row is queued
		// locally and the server records nothing.
		ShadowLooper.idleMainLooper();
		assertEquals(pick.getString(R.string.purchase_error), dialogMessage());
		assertEquals(0, pendingRows());
		assertFalse(purchasedOnServer(userId, "13"));
	}

	/** Paid: kept in purchasedata with an alarm, consumed, confirmed, then shown in Your Picks; a second Buy is refused. */
	@Test
	public void paidPurchaseIsConfirmedAndShownInYourPicks() throws Exception {
		String userId = logIn("paid@example.com");
		PaidBillingService store = new PaidBillingService(app);
		IabHelper.billingService = store;
		SinglePickScreenActivity pick = launch(SinglePickScreenActivity.class,
				new Intent().putExtra("PackageID", "13").putExtra("BottomTab", 2));
		pick.findViewById(R.id.activity_single_pick_iv_buy).performClick();
		ShadowLooper.idleMainLooper();
		// 10001 is the request code the activity used to launch the buy intent, so the store
		// result below must be delivered with the same code.
		assertEquals(10001, shadowOf(pick).getLastIntentSenderRequest().requestCode);

		// Before the looper runs, the purchase is already saved in purchasedata and one retry
		// alarm is scheduled, so a confirmation that never arrives can be resent later.
		shadowOf(pick).callOnActivityResult(10001, Activity.RESULT_OK, storeResult(userId, "sharp_nba_nightly", "token-13"));
		assertEquals(1, pendingRows());
		assertEquals(1, shadowOf(alarmManager()).getScheduledAlarms().size());
		// Running the queued work consumes the token, confirms the purchase with the server, then
		// deletes the row and cancels the alarm, as the next five checks show.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("token-13"), store.consumedTokens);
		assertTrue(purchasedOnServer(userId, "13"));
		assertEquals(0, pendingRows());
		assertEquals(0, shadowOf(alarmManager()).getScheduledAlarms().size());
		assertEquals("Purchase successful. Sharp Side NBA Nightly is now in Your Picks.", dialogMessage());

		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		Intent yourPicks = nextStarted(pick);
		assertEquals(GetYourPicksActivity.class.getName(), yourPicks.getComponent().getClassName());
		GetYourPicksActivity picks = launch(GetYourPicksActivity.class, yourPicks);
		// The Your Picks list must contain both the service name and a pick line from the package
		// just bought.
		String shown = texts(picks.findViewById(R.id.activity_get_your_picks_lv));
		assertTrue(shown, shown.contains("Sharp Side Sports") && shown.contains("Take: Warriors -5.5 (-110)"));

		// The same pick screen is reused, and a second Buy of the package is refused with
		// already_purchased.
		pick.findViewById(R.id.activity_single_pick_iv_buy).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(pick.getString(R.string.already_purchased), dialogMessage());
	}

	/** The handicapper's page: each package row's Buy asks to log in when logged out, and buys that row's package. */
	@Test
	public void handicapperPageBuysThePackageOfTheRow() throws Exception {
		// No one is logged in yet, so the first Buy on the page must ask for login; BottomTab 3
		// must carry through to login and later to Your Picks.
		PickDetailScreenActivity page = launch(PickDetailScreenActivity.class,
				new Intent().putExtra("serviceid", "2").putExtra("BottomTab", 3));
		buyImage(page, 1).performClick();
		assertEquals(page.getString(R.string.make_purchase), dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		Intent login = nextStarted(page);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("MakePurchase", false));
		assertEquals(3, login.getIntExtra("BottomTab", -1));

		// Logging in after the page is already open still lets the same page buy, so the page
		// checks the session when Buy is clicked.
		String userId = logIn("page@example.com");
		IabHelper.billingService = new PaidBillingService(app);
		buyImage(page, 1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(10001, shadowOf(page).getLastIntentSenderRequest().requestCode);
		shadowOf(page).callOnActivityResult(10001, Activity.RESULT_OK, storeResult(userId, "sharp_nba_nightly", "token-13"));
		ShadowLooper.idleMainLooper();
		assertTrue(purchasedOnServer(userId, "13"));
		// Package 12 stays unbought, which shows that row 1's Buy bought package 13 and nothing
		// else.
		assertFalse(purchasedOnServer(userId, "12"));
		assertEquals(0, pendingRows());
		assertEquals("Purchase successful. Sharp Side NBA Nightly is now in Your Picks.", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		Intent yourPicks = nextStarted(page);
		assertEquals(GetYourPicksActivity.class.getName(), yourPicks.getComponent().getClassName());
		assertEquals(3, yourPicks.getIntExtra("BottomTab", -1));

		buyImage(page, 1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(page.getString(R.string.already_purchased), dialogMessage());
	}

	/** The Buy image of the package at index k on a handicapper's page. */
	private static android.view.View buyImage(PickDetailScreenActivity page, int k) {
		// getChildAt indexes the list's current child views, so this needs the list laid out;
		// child 1 holds the page's container of package rows.
		ListView list = page.findViewById(R.id.activity_pick_detail_listView);
		android.view.ViewGroup packages = list.getChildAt(1).findViewById(R.id.activity_home_ll_games);
		// Each child of the container is one package row, and k picks the row whose Buy image is
		// returned.
		return packages.getChildAt(k).findViewById(R.id.activity_pick_detail_iv_buy);
	}

	/** The store's answer to a paid purchase of the sku, as the billing helper reads it. */
	private static Intent storeResult(String userId, String appProductId, String token) throws Exception {
		// The payload is the user id followed by the product id; for example, user "5" with
		// "sharp_nba_nightly" gives "5sharp_nba_nightly". purchaseState 0 and RESPONSE_CODE 0 make
		// the result a completed purchase, and the signature is a fixed string.
		JSONObject data = new JSONObject().put("orderId", "order-" + token).put("productId", appProductId.toLowerCase())
				.put("developerPayload", userId + appProductId).put("purchaseToken", token).put("purchaseState", 0);
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data.toString())
				.putExtra("INAPP_DATA_SIGNATURE", "signature");
	}

	private static int pendingRows() {
		DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		if (!db.isOpen()) {
			db.openDatabase();
		}
		try (Cursor cursor = db.query("purchasedata")) {
			return cursor.getCount();
		}
	}

	private static AlarmManager alarmManager() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Asks the server through ispurchased whether the user owns the package, and returns its
	 * isPurchased flag.
	 */
	private boolean purchasedOnServer(String userId, String packageId) throws Exception {
		return post("wssportscapping", "ispurchased",
				new JSONObject().put("user_id", userId).put("product_id", packageId).toString()).getBoolean("isPurchased");
	}

	/** Paid while offline: the purchase waits in purchasedata; the alarm resends every row, keeps them while the server is away, then stops. */
	@Test
	public void alarmResendsPurchasesLeftWithoutAServerReply() throws Exception {
		// Only the package 13 purchase goes through the app; the package 11 row is inserted by
		// hand to show that the alarm resends every waiting row, not only the latest one.
		String userId = logIn("offline@example.com");
		IabHelper.billingService = new PaidBillingService(app);
		SinglePickScreenActivity pick = launch(SinglePickScreenActivity.class, new Intent().putExtra("PackageID", "13"));
		pick.findViewById(R.id.activity_single_pick_iv_buy).performClick();
		ShadowLooper.idleMainLooper();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The live network info is saved here so it can be restored before the alarm fires.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Going offline before the store result arrives leaves the confirmation unsent, so the row
		// and its alarm must stay.
		shadowOf(pick).callOnActivityResult(10001, Activity.RESULT_OK, storeResult(userId, "sharp_nba_nightly", "token-13"));
		ShadowLooper.idleMainLooper();
		assertEquals(pick.getString(R.string.alert_no_internet), dialogMessage());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Every progress dialog must be closed even though the purchase is still waiting.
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
		// Two rows share one scheduled alarm; inserting a row by hand adds no alarm.
		assertEquals(1, shadowOf(alarmManager()).getScheduledAlarms().size());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		System.setProperty("sportscapping.server", "http://127.0.0.1:1/");
		fireAlarm();
		assertEquals(2, pendingRows());
		assertEquals(1, shadowOf(alarmManager()).getScheduledAlarms().size());

		// With the real server URL back, one firing confirms both rows, empties the table and
		// cancels the alarm.
		System.setProperty("sportscapping.server", server.getBaseUrl());
		fireAlarm();
		assertEquals(0, pendingRows());
		assertTrue(purchasedOnServer(userId, "13"));
		assertTrue(purchasedOnServer(userId, "11"));
		assertEquals(0, shadowOf(alarmManager()).getScheduledAlarms().size());
	}

	private static void fireAlarm() throws Exception {
		// Sends the next alarm's PendingIntent directly instead of moving the clock forward, then
		// drains the looper so the resend it starts can finish.
		shadowOf(alarmManager()).peekNextScheduledAlarm().operation.send();
		ShadowLooper.idleMainLooper();
	}
}
