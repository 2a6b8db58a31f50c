/*
 * Shows the account menu: four rows open the picks, subscriptions and alerts screens or a logout
 * confirmation, and a bottom tab bar jumps to the main sections. The bottom-tab index arrives in
 * the "BottomTab" extra and is passed on to every screen opened from a row, so the same tab stays
 * highlighted. Logout runs AsyncLogoutSetting. It shows the shared progress dialog, sends the
 * stored registration id through WSLogout off the main thread, and on success clears the session
 * and leaves this screen.
 */
package com.application.sportscapping.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.model.ForgotPasswordPojo;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.CustomizeLogoutDialog;
import com.application.sportscapping.utils.SessionManager;
import com.application.sportscapping.utils.Util;
import com.application.sportscapping.webservices.WSLogout;

public class AccountActivity extends BaseTabActivity implements
		OnClickListener, OnTouchListener {

	/**
	 * Key under which the registration id is read from the "sportsCappinsession" preferences when
	 * logging out.
	 */
	public static final String REG_ID = "regId";
	private LinearLayout ll_View_Your_Pics, ll_Your_Active_Subscriptions,
			ll_Alerts, ll_Logout;
	Button bt_nobutton, bt_yesbutton;
	Context context;
	CustomDialog customDialog;
	/**
	 * Holds the last logout response; it is written in doInBackground and read in onPostExecute,
	 * which AsyncTask runs after the background work has finished.
	 */
	private ForgotPasswordPojo forgotpasswordPojo;
	SessionManager session;
	/**
	 * Index of the highlighted bottom tab, taken from the "BottomTab" extra (0 when absent) and
	 * forwarded to each screen opened from a row.
	 */
	private int TAB;
	private LinearLayout llBottomTab;

	CustomizeLogoutDialog customizeDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpActionbarWithback(getString(R.string.back),
				getString(R.string.account));
		session = new SessionManager(getApplicationContext());

		TextView bt_backbutton = getbackbuttonActionbarWithback();

		bt_backbutton.setOnClickListener(this);
		bt_backbutton.setOnTouchListener(this);

		// Created here and created again on each logout click, so every confirmation starts from a
		// fresh dialog.
		customizeDialog = new CustomizeLogoutDialog(AccountActivity.this);

		Intent i = getIntent();
		TAB = i.getIntExtra("BottomTab", 0);

		initializeView();
	}

	private void initializeView() {
		// The layout must be set before the findViewById calls below, otherwise they return null.
		setContentView(R.layout.activity_account);

		customDialog = new CustomDialog(this);
		// One progress dialog is kept for the whole activity and reused by every logout request;
		// clearing FLAG_DIM_BEHIND leaves the screen behind it undimmed, and setCancelable(false)
		// stops the back key from closing it mid-request.
		customDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		customDialog.setCancelable(false);

		ll_View_Your_Pics = (LinearLayout) findViewById(R.id.activity_account_ll_view_your_pics);
		ll_Your_Active_Subscriptions = (LinearLayout) findViewById(R.id.activity_account_ll_view_your_active_subscriptions);
		ll_Alerts = (LinearLayout) findViewById(R.id.activity_account_ll_alerts);
		ll_Logout = (LinearLayout) findViewById(R.id.activity_account_ll_logout);
		llBottomTab = (LinearLayout) findViewById(R.id.activity_account_ll_bottom_tab);

		ll_View_Your_Pics.setOnClickListener(this);
		ll_Your_Active_Subscriptions.setOnClickListener(this);
		ll_Alerts.setOnClickListener(this);
		ll_Logout.setOnClickListener(this);
		// Built after the layout is set, so llBottomTab exists to receive the tab views.
		initializeTabView(llBottomTab, TAB);
	}

	@Override
	public void onClick(View v) {
		// Each row starts its screen with the same slide-in animation and carries TAB along;
		// logout only opens the confirmation dialog and leaves the request to logoutUser.
		if (v.equals(ll_Alerts)) {
			Intent i = new Intent(AccountActivity.this, AlertActivity.class);
			i.putExtra("BottomTab", TAB);

			startActivity(i);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		} else if (v.equals(ll_View_Your_Pics)) {
			Intent i = new Intent(AccountActivity.this,
					GetYourPicksActivity.class);
			i.putExtra("BottomTab", TAB);
			startActivity(i);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		} else if (v.equals(ll_Your_Active_Subscriptions)) {
			Intent i = new Intent(AccountActivity.this,
					GetYourSubscriptionActivity.class);
			i.putExtra("BottomTab", TAB);
			startActivity(i);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		} else if (v.equals(backbutton)) {
			onBackPressed();
		} else if (v.equals(ll_Logout)) {
			customizeDialog = new CustomizeLogoutDialog(AccountActivity.this);
			customizeDialog.setCancelable(false);
			customizeDialog.show();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the reverse slide (enter from left, exit to right) applies to this
		// screen's closing; the back button and a successful logout both leave through here.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dim the view while it is pressed
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Returning false below leaves the event unconsumed, so the click listener on the same
			// view still fires after this pressed-state dimming.
			v.setAlpha((float) 0.3);

		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			v.setAlpha((float) 1);
		}
		return false;
	}

	/**
	 * Builds one indicator per entry of tabLABEL, and the highlight is chosen by comparing the
	 * index with the TAB field. Example: with TAB 0, index 0 gets tabSelectedICONS and
	 * activeTabColor, and every other index gets tabICONS and inactivetabColor.
	 */
	public void initializeTabView(LinearLayout llBottomTab, int tab) {

		bottomTabWidget = llBottomTab;

		for (int i = 0; i < tabLABEL.length; i++) {

			View tabView = null;

			if (i == TAB) {
				tabView = createTabIndicator(tabLABEL[i],
						tabSelectedICONS.getResourceId(i, 0), activeTabColor);

			} else {
				tabView = createTabIndicator(tabLABEL[i],
						tabICONS.getResourceId(i, 0), inactivetabColor);
			}
			// The label doubles as the tag that the click listener reads back to pick the
			// destination in onTabChanged.
			tabView.setTag(tabLABEL[i]);

			// Zero width with equal weights gives every tab the same share of the row, for example
			// a quarter each when there are four.
			LinearLayout.LayoutParams tabViewParams = new LinearLayout.LayoutParams(
					0, LayoutParams.MATCH_PARENT, 0.25f);
			tabView.setLayoutParams(tabViewParams);
			llBottomTab.addView(tabView);
			tabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tabTag = (String) v.getTag();

					onTabChanged(tabTag);
				}
			});
		}

	}

	private void onTabChanged(String tabId) {

		Intent intent = null;
		// Matches on the label text, and a label that fits no case does nothing. Home uses
		// FLAG_ACTIVITY_CLEAR_TOP so an existing HomeActivity in the task is reused and the
		// screens above it are finished, while the other tabs stack a new activity.
		switch (tabId) {
		case "Home":
			intent = new Intent(AccountActivity.this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case "Free Picks":
			intent = new Intent(AccountActivity.this,
					FreePicksSportActivity.class);
			startActivity(intent);
			break;
		case "Buy Picks":
			intent = new Intent(AccountActivity.this,
					BuyPicksBottomActivity.class);
			startActivity(intent);
			break;
		case "Leaders":
			intent = new Intent(AccountActivity.this, LeadersActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Public entry point that only delegates to logoutSettingService.
	 */
	public void logoutUser() {

		logoutSettingService();
	}

	private void logoutSettingService() {
		// Without a network no task starts, and the user only sees the no-internet dialog.
		if (Util.isNetworkAvailable(AccountActivity.this)) {
			AsyncLogoutSetting asyncLogoutSetting = new AsyncLogoutSetting();
			asyncLogoutSetting.execute();

		} else {

			Util.displayNoInternetDialog(getString(R.string.app_name),
					getString(R.string.alert_no_internet), this);
		}

	}

	private class AsyncLogoutSetting extends
			AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog;
		private WSLogout wslogoutSetting;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so the dialog is up before the
			// request starts.
			customDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// WSLogout receives the activity, this task and the shared progress dialog; its result
			// is stored in forgotpasswordPojo before doInBackground returns.
			wslogoutSetting = new WSLogout(AccountActivity.this,
					this, customDialog);

			SharedPreferences pref = getSharedPreferences(
					"sportsCappinsession", Activity.MODE_PRIVATE);
			// An empty string is sent when no registration id has been saved.
			String registrationid = pref.getString(REG_ID, "");

			forgotpasswordPojo = wslogoutSetting
					.execute(registrationid);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissed whatever the outcome, before the response is inspected.
			if (customDialog != null) {
				if (customDialog.isShowing()) {
					customDialog.dismiss();
				}
			}
			// Only a non-null response with a non-null message and no error logs the user out and
			// closes this screen; any other response is dropped without feedback.
			if (null != forgotpasswordPojo) {
				boolean error = forgotpasswordPojo.getError();
				final String message = forgotpasswordPojo.getMessage();
				if (message != null) {
					if (!error) {
						session.logoutUser();
						onBackPressed();
					}

				}

			}
		}

	}

}
