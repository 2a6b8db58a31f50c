/*
 * Runs a sign-up form with email, password and confirm-password fields. checkValidation tests the
 * input in a fixed order and stops at the first failure with an alert; only input that passes
 * every check reaches callRegisterService. That starts AsyncRegistration if the network is up,
 * which shows the shared spinner, calls WSSignUp off the main thread and stores the reply in
 * registrationPojo. The reply's message is shown in a CustomizedDialog. movenextActivity then
 * opens the login screen only when that stored reply reports no error.
 */
package com.application.sportscapping.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.model.RegistrationPojo;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.CustomizedDialog;
import com.application.sportscapping.utils.Util;
import com.application.sportscapping.webservices.WSSignUp;

public class RegisterActivity extends BaseTabActivity implements
		View.OnClickListener,View.OnTouchListener {

	private LinearLayout ll;
	private EditText etEmail, etPassword,et_Confirm_Password;
	private ImageView iv_register;
	Context context;
	CustomDialog customDialog;
	CustomizedDialog customizeDialog =null;

	/**
	 * Starts non-null but is replaced by each service reply, which may be null; movenextActivity
	 * and onPostExecute both read it.
	 */
	private RegistrationPojo registrationPojo = new RegistrationPojo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpActionbarWithback(getString(R.string.back),
				getString(R.string.registration));
		TextView bt_backbutton = getbackbuttonActionbarWithback();
		bt_backbutton.setOnClickListener(this);
		bt_backbutton.setOnTouchListener(this);
		initializeView();


	}

	private void initializeView() {
		setContentView(R.layout.activity_register);

		// One spinner is built here and reused by every attempt; AsyncRegistration only shows and
		// dismisses it.
		customDialog = new CustomDialog(this);
		customDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		customDialog.setCancelable(false);

		ll = (LinearLayout) findViewById(R.id.activity_register_ll_mainlayout);
		etEmail = (EditText) findViewById(R.id.activity_register_et_email);
		etPassword = (EditText) findViewById(R.id.activity_register_et_password);
		et_Confirm_Password=(EditText) findViewById(R.id.activity_register_et_confirm_password);
		iv_register = (ImageView) findViewById(R.id.activity_register_iv_register);
		iv_register.setOnClickListener(this);
		iv_register.setOnTouchListener(this);
		ll.setOnTouchListener(this);

		// This replaces the listener set just above, so touches on the main layout hide the
		// keyboard rather than dimming it.
		ll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				// Hide Keyboard when touch is performed outside of keyboard
				hideKeyboard(view);
				// Returning false lets the touch keep flowing to child views.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.equals(iv_register)) {
			checkValidation();
		}
		if (v.equals(backbutton)) {
			onBackPressed();
		}
	}

	private void checkValidation() {
		if(etEmail.getText().toString().length() > 0){
			if(Util.validateEmail(etEmail.getText().toString())) {
				if(etPassword.getText().toString().length()>0){
					if(et_Confirm_Password.getText().toString().length()>0){
						// The comparison uses the untrimmed text, while the service is sent
						// trimmed values.
						if(etPassword.getText().toString().equals(et_Confirm_Password.getText().toString())){
							if(Util.validatePassword(etPassword.getText().toString())) {
								callRegisterService();
							}else
							{
								Util.displayDialog(getString(R.string.app_name),getString(R.string.valid),RegisterActivity.this);
							}

						}else{
							Util.displayDialog(getString(R.string.app_name),getString(R.string.alert_password_and_confirm_password_do_not_match),RegisterActivity.this);
						}
					}else{
						Util.displayDialog(getString(R.string.app_name),getString(R.string.alert_please_enter_confirm_password),RegisterActivity.this);
					}
				} else{
					Util.displayDialog(getString(R.string.app_name),getString(R.string.alert_please_enter_password),RegisterActivity.this);
				}
			}else
			{
				Util.displayDialog(getString(R.string.app_name),getString(R.string.alert_please_enter_valid_email_address),RegisterActivity.this);
			}
		} else
		{
			Util.displayDialog(getString(R.string.app_name),getString(R.string.alert_please_enter_email_address),RegisterActivity.this);
		}
	}

	private void callRegisterService() {


		if(Util.isNetworkAvailable(this)) {
			AsyncRegistration asyncregistration = new AsyncRegistration();
			asyncregistration.execute();
		}else{
			Util.displayNoInternetDialog(getString(R.string.app_name),getString(R.string.alert_no_internet),this);
		}
	}

	private class AsyncRegistration extends AsyncTask<Void, Void, Void> {
		private WSSignUp wsRegistraion;
		private ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			wsRegistraion = new WSSignUp(RegisterActivity.this, this,customDialog);
			// The trimmed email and password are sent; the reply is kept in the field for
			// onPostExecute and movenextActivity.
			registrationPojo = wsRegistraion.execute(etEmail.getText().toString().trim(), etPassword.getText().toString().trim());
			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (customDialog != null && customDialog.isShowing())
				customDialog.dismiss();
			// A null reply or a null message shows nothing, and the user stays on the form.
			if (registrationPojo != null ) {
				String message =registrationPojo.getMessage();
				if (message!=null)
				{
					customizeDialog = new CustomizedDialog(RegisterActivity.this);
					customizeDialog.setCancelable(false);
					customizeDialog.setMessage(message);
					customizeDialog.show();
				}
			}
		}
	}

	/**
	 * Moves on only when a reply exists and getError is false. FLAG_ACTIVITY_CLEAR_TOP drops any
	 * activities above an existing login screen, and finish removes this form from the stack.
	 */
	public void movenextActivity() {
		if(registrationPojo != null && ! registrationPojo.getError()){

			Intent i = new Intent(this,LoginActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			finish();
		}
	}
	protected void hideKeyboard(View view)
	{
		InputMethodManager in = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS asks to hide the keyboard unless the user opened it explicitly.
		in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dims the pressed view to 30% opacity and restores it on release; false keeps the click
		// handling intact.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha((float) 0.3);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setAlpha((float) 1);
		}
		return false;
	}
}
