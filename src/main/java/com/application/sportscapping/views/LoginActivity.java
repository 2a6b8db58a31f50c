/*
 * Signs a user in by email or nickname and password, first obtaining a Google Cloud Messaging
 * registration id that is sent along with the credentials. A tap on the login button runs
 * checkValidation, which calls registerInBackground on valid input. That task shows the shared
 * progress dialog and registers with GCM; on success it stores the id in preferences and calls
 * callLoginService, which runs AsyncLogin. AsyncLogin saves the session through SessionManager,
 * then either returns to the caller when a purchase is pending or opens AccountActivity. The
 * progress dialog is closed at the end of this chain or at whichever step fails.
 */
package com.application.sportscapping.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.model.LoginPojo;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.CustomizedDialog;
import com.application.sportscapping.utils.SessionManager;
import com.application.sportscapping.utils.Util;
import com.application.sportscapping.webservices.WSLogin;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class LoginActivity extends BaseTabActivity implements
		View.OnClickListener, View.OnTouchListener {
	Context applicationContext;
	Context context;
	AsyncTask<Void, Void, String> createRegIdTask;
	GoogleCloudMessaging gcmObj;
	/**
	 * Preference key under which the GCM registration id is kept in the "sportsCappinsession"
	 * file.
	 */
	public static final String REG_ID = "regId";
	
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Set from the "MakePurchase" extra; when true, a successful login returns to the previous
	 * screen instead of opening the account.
	 */
	boolean makePurchase;
	CustomizedDialog customizeDialog = null;
	private LinearLayout ll;
	private EditText etEmail;
	private EditText etPassword;
	private TextView tv_forgot_password;
	private ImageView iv_login;
	private ImageView iv_register;
	private int TAB = 0;
	/**
	 * Progress dialog shared by the registration task and AsyncLogin; it is created only in
	 * registerInBackground, so callLoginService must run after that task has started.
	 */
	CustomDialog customDialog;
	private LoginPojo loginPojo;
	ProgressDialog prgDialog;
	/**
	 * Filled by registerInBackground and sent to the server by AsyncLogin; stays empty until a
	 * registration succeeds.
	 */
	String regId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applicationContext = getApplicationContext();

		final SharedPreferences prefs = getSharedPreferences(
				"sportsCappinsession", Context.MODE_PRIVATE);

		String registrationId = prefs.getString(REG_ID, "");

		if (TextUtils.isEmpty(registrationId)) {

		}
		setUpActionbarWithbackmiddle(getString(R.string.cancel),
				getString(R.string.login));
		TextView backbutton = getbackbuttonActionbarWithbackmiddle();
		backbutton.setOnClickListener(this);
		backbutton.setOnTouchListener(this);
		Intent intent = getIntent();
		TAB = intent.getIntExtra("BottomTab", 0);
		makePurchase = intent.getBooleanExtra("MakePurchase", false);
		initializeView();
	}

	private void initializeView() {

		setContentView(R.layout.activity_login);
		ll = (LinearLayout) findViewById(R.id.activity_login_ll_mainlayout);
		etEmail = (EditText) findViewById(R.id.activity_login_et_email);
		etPassword = (EditText) findViewById(R.id.activity_login_et_password);
		tv_forgot_password = (TextView) findViewById(R.id.activity_login_tv_forgotpassword);
		iv_login = (ImageView) findViewById(R.id.activity_login_iv_login);
		iv_register = (ImageView) findViewById(R.id.activity_login_iv_register);
		tv_forgot_password.setOnClickListener(this);
		iv_login.setOnClickListener(this);
		iv_register.setOnClickListener(this);
		iv_login.setOnTouchListener(this);
		iv_register.setOnTouchListener(this);
		ll.setOnTouchListener(this);
		// A view keeps one touch listener, so this replaces the one set just above: touches on the
		// main layout hide the keyboard and are not dimmed.
		ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				hideKeyboard(view);
				return false;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {

		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha((float) 0.3);
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			v.setAlpha((float) 1);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(tv_forgot_password)) {
			Intent i = new Intent(this, ForgotPasswordActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);

		} else if (v.equals(iv_login)) {

			checkValidation();

		} else if (v.equals(iv_register)) {

			Intent i = new Intent(this, RegisterActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);

		} else if (v.equals(backbutton)) {
			onBackPressed();

		}
	}

	private void checkValidation() {

		// Checks run in order: both fields empty, then a non-empty email that must pass the
		// nickname or email check and be paired with a password. For example, an empty email with
		// a typed password falls to the last branch and asks for the email.
		if (etEmail.getText().toString().length() == 0
				&& etPassword.getText().toString().length() == 0) {
			Util.displayDialog(
					getString(R.string.app_name),
					getString(R.string.alert_password_and_email),
					LoginActivity.this);
		} else if (etEmail.getText().toString().length() > 0) {
			if (Util.validatenickname(etEmail.getText().toString())
					|| Util.validateEmail(etEmail.getText().toString())) {
				if (etPassword.getText().toString().length() > 0) {
					// Valid input starts GCM registration first; the login request itself follows
					// only once a registration id has been stored.
					registerInBackground();
				} else {
					Util.displayDialog(
							getString(R.string.app_name),
							getString(R.string.alert_please_enter_password),
							LoginActivity.this);
				}

			} else {
				Util.displayDialog(
						getString(R.string.app_name),
						getString(R.string.alert_please_enter_valid_emailandnick_name_address),
						LoginActivity.this);
			}
		} else {
			Util.displayDialog(
					getString(R.string.app_name),
					getString(R.string.alert_please_enter_email_address),
					LoginActivity.this);
		}
	}

	// Background Async task to call service
	private class AsyncLogin extends AsyncTask<Void, Void, Void> {

		private WSLogin wsLogin;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			wsLogin = new WSLogin(LoginActivity.this, this, customDialog);
			// Runs on the background thread and reads the field texts here; the result is kept in
			// loginPojo for onPostExecute.
			loginPojo = wsLogin.execute(etEmail.getText().toString().trim(),
					etPassword.getText().toString().trim(), regId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (customDialog != null && customDialog.isShowing()) {
				customDialog.dismiss();
			}
			if (loginPojo != null) {
				boolean error = loginPojo.getError();
				String message = loginPojo.getMessage();
				if (!error) {
					String email = loginPojo.getEmail();
					String userid = loginPojo.getUserID();
					SessionManager sessionmanager = new SessionManager(
							getApplicationContext());

					sessionmanager.createLoginSession(email, userid);
					// With a purchase pending, goes back to the screen that asked for login and
					// clears the flag so it is acted on once.
					if (makePurchase) {
						makePurchase = false;
						onBackPressed();
						finish();
					} else {
						Intent i = new Intent(LoginActivity.this, AccountActivity.class);
						i.putExtra("BottomTab", TAB);
						// CLEAR_TOP plus NEW_TASK opens the account screen, clearing activities
						// above any existing instance, and this screen then finishes.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
						overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
						finish();
					}
				} else {
					customizeDialog = new CustomizedDialog(LoginActivity.this);

					customizeDialog.setCancelable(false);
					// A null server message is shown as an empty string rather than passed to the
					// dialog.
					message = message == null ? "" : message;
					customizeDialog.setMessage(message);
					customizeDialog.show();
				}

			}
		}
	}

	private void callLoginService() {
		if (Util.isNetworkAvailable(this)) {
			AsyncLogin asyncLogin = new AsyncLogin();
			asyncLogin.execute();
		} else {
			// When offline here, the progress dialog from registerInBackground is still showing,
			// so it is closed before the no-internet alert.
			customDialog.dismiss();
			Util.displayNoInternetDialog(getString(R.string.app_name),
					getString(R.string.alert_no_internet), LoginActivity.this);
		}
	}

	protected void hideKeyboard(View view) {
		InputMethodManager in = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_up_top,
				R.anim.slide_out_up_bottom);
	}

	
	public void RegisterUser(View view) {
		 // Registration starts only when Play Services are available; otherwise checkPlayServices
		 // has already shown any recovery dialog.
		 if (checkPlayServices()) {
				registerInBackground();
		 }
		
	}

	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() 
			{
				customDialog = new CustomDialog(
						LoginActivity.this);
				customDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				customDialog.setCancelable(false);
				customDialog.show();
				

			}
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					// The GoogleCloudMessaging instance is created once and reused across
					// registrations.
					if (gcmObj == null) {
						gcmObj = GoogleCloudMessaging
								.getInstance(applicationContext);
					}
					regId = gcmObj.register("YOUR_GCM_SENDER_ID");
					msg = "Registration ID :" + regId;

				} catch (IOException ex) {
					// On failure regId keeps its previous value. If that value is empty,
					// onPostExecute stores nothing, closes the progress dialog and shows msg.
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {

				// A non-empty regId moves on to storing it and logging in, leaving the progress
				// dialog open for AsyncLogin to close.
				if (!TextUtils.isEmpty(regId)) {

					
					storeRegIdinSharedPref(applicationContext, regId);
					
				} else {
					customDialog.dismiss();
					Util.displayDialog(getString(R.string.app_name), msg, LoginActivity.this);
				}

			}
		}.execute(null, null, null);

	}

	private void storeRegIdinSharedPref(Context context, String regId) {

		SharedPreferences prefs = getSharedPreferences("sportsCappinsession",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(REG_ID, regId);
		// commit writes synchronously, so the id is saved before the login request that follows
		// starts.
		editor.commit();
		callLoginService();
		

	}

	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// Returns true only for SUCCESS. A recoverable error shows the Play Services dialog with
		// request code 9000, and both failure paths return false.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				return false;
			}
			return false;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume so the user is prompted again if Play Services are unavailable;
		// the result is not used here.
		checkPlayServices();
	}

}
