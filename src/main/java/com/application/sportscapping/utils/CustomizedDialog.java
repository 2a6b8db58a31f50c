package com.application.sportscapping.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.views.ForgotPasswordActivity;
import com.application.sportscapping.views.RegisterActivity;

/**
 * Shows a server message with an OK button. On the registration and forgot-password screens, OK
 * also lets the screen move on; those screens go to login only when the reply had no error.
 */
public class CustomizedDialog extends Dialog implements View.OnClickListener {

	private Activity activity;
	private TextView tv_message;
	private Button bt_ok;

	public CustomizedDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog);

		TextView tv_title = (TextView) findViewById(R.id.dialogTitle);
		tv_title.setText(R.string.app_name);
		tv_message = (TextView) findViewById(R.id.dialogMessage);
		bt_ok = (Button) findViewById(R.id.okButton);
		bt_ok.setOnClickListener(this);
	}

	public void setMessage(String message) {
		tv_message.setText(message);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(bt_ok)) {
			dismiss();
			if (activity instanceof RegisterActivity) {
				((RegisterActivity) activity).movenextActivity();
			} else if (activity instanceof ForgotPasswordActivity) {
				((ForgotPasswordActivity) activity).movetologinActivity();
			}
		}
	}
}
