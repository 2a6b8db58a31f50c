/*
 * Lets a user request a password reset by email. The submit image checks the typed address and the
 * network, then runs AsyncForgotPassword, which calls WSForgotPassword off the UI thread and
 * stores the reply in forgotpasswordPojo. The shared progress dialog is shown before the call and
 * dismissed after it, and any message in the reply is shown in a CustomizedDialog.
 * movetologinActivity reads the same stored reply and opens LoginActivity only when that reply has
 * no error.
 */
package com.application.sportscapping.views;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.model.ForgotPasswordPojo;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.CustomizedDialog;
import com.application.sportscapping.utils.Util;
import com.application.sportscapping.webservices.WSForgotPassword;

public class ForgotPasswordActivity extends BaseTabActivity implements
		View.OnClickListener, View.OnTouchListener {

	private ImageView iv_submit;
	private EditText etEmail;
	/**
	 * Progress dialog built once in initializeView and reused by every AsyncForgotPassword run; it
	 * is also handed to WSForgotPassword.
	 */
	CustomDialog customDialog;
	Context context;
	private LinearLayout ll;
	/**
	 * Last reply from the service, written in doInBackground and read by onPostExecute and
	 * movetologinActivity; null until a request has completed.
	 */
	private ForgotPasswordPojo forgotpasswordPojo;
	CustomizedDialog customizeDialog=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setUpActionbarWithback(getString(R.string.back),
				getString(R.string.forgot_password));

		TextView bt_backbutton = getbackbuttonActionbarWithback();
		bt_backbutton.setOnClickListener(this);
		bt_backbutton.setOnTouchListener(this);
		initializeView();
	}

	private void initializeView() {
		setContentView(R.layout.activity_forgot_password);

		customDialog = new CustomDialog(this);
		// Clearing FLAG_DIM_BEHIND keeps the screen undimmed behind the spinner, and making it
		// non-cancelable stops back from dismissing it while the request runs.
		customDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		customDialog.setCancelable(false);

		ll = (LinearLayout) findViewById(R.id.activity_forgot_password_ll_mainlayout);
		etEmail = (EditText) findViewById(R.id.activity_forgot_passowrd_et_email);
		iv_submit = (ImageView) findViewById(R.id.activity_forgot_passowrd_iv_submit);
		iv_submit.setOnClickListener(this);
		iv_submit.setOnTouchListener(this);
		ll.setOnTouchListener(this);
		// This listener replaces the activity set just above, so touches on the main layout hide
		// the keyboard but get no alpha effect; returning false leaves the touch unconsumed.
		ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(v);
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {

		if (v.equals(iv_submit)) {
			checkValidation();
		}
		if (v.equals(backbutton)) {
			onBackPressed();
		}
	}

	/** Check Validation **/
	private void checkValidation() {
		// Empty input gets the enter-email alert and a failed Util.validateEmail gets the
		// valid-email alert; only a passing address reaches the service. Whitespace alone passes
		// this length test and is left to validateEmail.
		if (etEmail.getText().toString().length() > 0) {
			if (Util.validateEmail(etEmail.getText().toString())) {
				callforgotpasswordService();
			} else {
				Util.displayDialog(getString(R.string.app_name),
						getString(R.string.alert_please_enter_valid_email_address),
						this);
			}
		} else {
			Util.displayDialog(getString(R.string.app_name),
					getString(R.string.alert_please_enter_email_address),
					this);
		}

	}

	/**
	 * Call ForgotPassword service by Async task
	 */
	private void callforgotpasswordService() {
		// Without a network no task starts and the no-internet dialog is shown instead.
		if (Util.isNetworkAvailable(this)) {
			AsyncForgotPassword asyncForgotPassword = new AsyncForgotPassword();
			asyncForgotPassword.execute();
		} else {
			Util.displayNoInternetDialog(getString(R.string.app_name),
					getString(R.string.alert_no_internet), this);
		}
	}

	protected void hideKeyboard(View view) {
		InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
		in.hideSoftInputFromWindow(
				view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** For Backbutton **/
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/* Return to the previous screen */
	public void movenextActivity() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	public void movetologinActivity()
	{
		// Does nothing when no reply has arrived or the reply flags an error; otherwise CLEAR_TOP
		// reuses a LoginActivity already in the task, removing activities above it, and this
		// screen finishes.
		if(forgotpasswordPojo!=null)
		{
			if(!forgotpasswordPojo.getError())
			{
				 Intent i= new Intent(this,LoginActivity.class);
				 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 startActivity(i);
				 overridePendingTransition(R.anim.left_in, R.anim.right_out);
				 finish();
			}
		}
	}

	/*********************************************
	 * ForgotPassword Async Task
	 ************************************************/
	private class AsyncForgotPassword extends AsyncTask<Void, Void, Void> {
		private WSForgotPassword wsforgotPassword;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			wsforgotPassword = new WSForgotPassword(
					ForgotPasswordActivity.this, this, customDialog);
			forgotpasswordPojo = wsforgotPassword.execute(etEmail.getText()
					.toString().trim());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (customDialog != null && customDialog.isShowing()) {
				customDialog.dismiss();
			}
			if (forgotpasswordPojo != null) {
				String resetPasswordMessage = forgotpasswordPojo.getMessage();
				// A reply with a null message shows no dialog.
				if(resetPasswordMessage!=null)
				{
					customizeDialog = new CustomizedDialog(ForgotPasswordActivity.this);
					customizeDialog.setCancelable(false);
					customizeDialog.setMessage(resetPasswordMessage);
					customizeDialog.show();
				}
	
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dims the view to 30% opacity on press and restores it on release; returning false lets
		// the click listener still fire.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha(.3f);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setAlpha(1.0f);
		}
		return false;
	}

}
