/*
 * Shows a single toggle image that switches alert notifications on the server and mirrors the
 * stored setting. The starting state comes from SessionManager.isAlertActive. A tap chooses the
 * opposite value and sends it through AsyncAlertSetting and WSAlert off the main thread, and only
 * a successful response stores the new value and flips the image. The bottom tab bar and back
 * handling follow the same pattern as the other tabbed screens, with the highlighted tab taken
 * from the "BottomTab" extra.
 */
package com.application.sportscapping.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.model.ForgotPasswordPojo;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.CustomizedDialog;
import com.application.sportscapping.utils.SessionManager;
import com.application.sportscapping.utils.Util;
import com.application.sportscapping.webservices.WSAlert;

public class AlertActivity extends BaseTabActivity implements OnClickListener,
		OnTouchListener {

	private ImageView iv_toggle;
	Context context;
	CustomDialog customDialog;
	private ForgotPasswordPojo forgotpasswordPojo;
	/**
	 * Stored alert setting as read when the view was built; it only seeds isAlert_active and the
	 * first image.
	 */
	boolean alert_status;
	SessionManager sessionmanager;
	/**
	 * Value saved in the session if the request succeeds; it is always the opposite of
	 * isAlert_active at tap time.
	 */
	private boolean subscriptionValue;
	/**
	 * On/off state shown by the toggle; it changes only in turnOnAlert and turnOffAlert, after a
	 * successful response.
	 */
	private boolean isAlert_active;
	/**
	 * Sent to WSAlert: 1 when alerts are currently off, 0 when they are currently on.
	 */
	private int publishpick = 0;
	int TAB = 0;
	LinearLayout llBottomTab;

	CustomizedDialog customizeDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpActionbarWithback(getString(R.string.back),
				getString(R.string.alerts));
		sessionmanager = new SessionManager(AlertActivity.this);

		TextView bt_backbutton = getbackbuttonActionbarWithback();

		bt_backbutton.setOnClickListener(this);
		bt_backbutton.setOnTouchListener(this);

		Intent i = getIntent();
		TAB = i.getIntExtra("BottomTab", 0);

		initializeView();
	}

	private void initializeView() {
		setContentView(R.layout.activity_alert);

		alert_status = sessionmanager.isAlertActive();
		isAlert_active = alert_status;

		customDialog = new CustomDialog(this);
		customDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		customDialog.setCancelable(false);

		iv_toggle = (ImageView) findViewById(R.id.activity_alert_iv_alert);
		llBottomTab = (LinearLayout) findViewById(R.id.activity_alert_ll_bottom_tab);

		iv_toggle.setOnClickListener(this);
		initializeTabView(llBottomTab, TAB);
		// The image is set from the stored setting before any request, so the toggle reflects the
		// last saved state.
		if (alert_status) {
			iv_toggle.setImageResource(R.drawable.ic_toggleactive);
		} else {
			iv_toggle.setImageResource(R.drawable.ic_toggle);
		}
	}

	@Override
	public void onClick(View v) {

		{
			if (v.equals(iv_toggle)) {

				// Example: with alerts on, a tap sets subscriptionValue to false and publishpick
				// to 0; with alerts off it sets true and 1. The image is not changed here, so a
				// failed or offline request leaves the toggle as it was.
				if (isAlert_active) {

					subscriptionValue = isAlert_active ? false : true;
					publishpick = 0;
					alertSettingService();
				} else {

					subscriptionValue = isAlert_active ? false : true;
					publishpick = 1;
					alertSettingService();

				}
			}

		}
		if (v.equals(backbutton)) {
			onBackPressed();
		}
	}

	private void alertSettingService() {
		if (Util.isNetworkAvailable(AlertActivity.this)) {
			AsyncAlertSetting asyncalertsetting = new AsyncAlertSetting();
			asyncalertsetting.execute();

		} else {

			Util.displayNoInternetDialog(getString(R.string.app_name),
					getString(R.string.alert_no_internet), this);
		}

	}

	/**
	 * Flips only when the state is off, so repeated calls keep it on.
	 */
	private void turnOnAlert() {

		if (!isAlert_active) {
			isAlert_active = true;
			toggleButtonImage();

		}

	}

	private void turnOffAlert() {

		// Unlike turnOnAlert, this sets the state to off and redraws even when it is already off.
		isAlert_active = false;
		toggleButtonImage();

	}

	/**
	 * Maps isAlert_active to its drawable the same way initializeView maps the stored setting.
	 */
	private void toggleButtonImage() {

		if (isAlert_active) {
			iv_toggle.setImageResource(R.drawable.ic_toggleactive);

		} else {
			iv_toggle.setImageResource(R.drawable.ic_toggle);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dim the view while it is pressed
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha((float) 0.3);

		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			v.setAlpha((float) 1);
		}
		return false;
	}

	public void initializeTabView(LinearLayout llBottomTab, int tab) {

		bottomTabWidget = llBottomTab;

		for (int i = 0; i < tabLABEL.length; i++) {

			View tabView = null;

			// The highlighted tab is picked by the TAB field; the tab parameter is not read.
			if (i == TAB) {
				tabView = createTabIndicator(tabLABEL[i],
						tabSelectedICONS.getResourceId(i, 0), activeTabColor);

			} else {
				tabView = createTabIndicator(tabLABEL[i],
						tabICONS.getResourceId(i, 0), inactivetabColor);
			}
			// The label is stored as the tag and read back on click to choose the destination.
			tabView.setTag(tabLABEL[i]);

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
		// Only Home plays the reverse slide here; the other tabs open with the default transition
		// and stack a new activity, and an unmatched label does nothing.
		switch (tabId) {
		case "Home":
			intent = new Intent(AlertActivity.this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case "Free Picks":
			intent = new Intent(AlertActivity.this,
					FreePicksSportActivity.class);
			startActivity(intent);
			break;
		case "Buy Picks":
			intent = new Intent(AlertActivity.this,
					BuyPicksBottomActivity.class);
			startActivity(intent);
			break;
		case "Leaders":
			intent = new Intent(AlertActivity.this, LeadersActivity.class);
			startActivity(intent);
			break;
		}
	}

	private class AsyncAlertSetting extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog;
		private WSAlert wsalertSetting;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			wsalertSetting = new WSAlert(AlertActivity.this, this,
					customDialog);

			// publishpick was set on the main thread before execute was called, so the value sent
			// matches the tap.
			forgotpasswordPojo = wsalertSetting.execute(publishpick);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (customDialog != null) {
				if (customDialog.isShowing()) {
					customDialog.dismiss();
				}
			}
			// A non-null message is shown in a dialog whether or not the request failed; only a
			// response without error saves subscriptionValue and flips the state.
			if (null != forgotpasswordPojo) {
				boolean error = forgotpasswordPojo.getError();
				final String message = forgotpasswordPojo.getMessage();
				if (message != null) {
					if (!error) {
						sessionmanager.createAlertSession(subscriptionValue);

						// isAlert_active still holds the state from before the tap, so on becomes
						// off and off becomes on, matching the subscriptionValue saved above.
						if (isAlert_active) {
							turnOffAlert();

						} else {
							turnOnAlert();
						}
					}

					// A new dialog is built for every response, and setCancelable(false) keeps the
					// back key from closing it.
					customizeDialog = new CustomizedDialog(AlertActivity.this);
					customizeDialog.setCancelable(false);
					customizeDialog.setMessage(message);
					
					customizeDialog.show();

				}

			}
		}
	}

}
