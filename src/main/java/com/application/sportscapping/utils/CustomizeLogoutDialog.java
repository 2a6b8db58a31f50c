/*
 * Builds a titleless two-button dialog on the logoutdialog layout, with the app name as title and
 * the logout message as text, and routes both buttons through one onClick.
 */
package com.application.sportscapping.utils;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.views.AccountActivity;

/**
 * Asks whether to log out. Yes starts the logout on the account screen; No just closes.
 */
public class CustomizeLogoutDialog extends Dialog implements View.OnClickListener {

	private AccountActivity activity;
	private Button bt_yes, bt_no;

	/**
	 * Takes AccountActivity rather than any Activity, because Yes calls its logoutUser.
	 */
	public CustomizeLogoutDialog(AccountActivity activity) {
		super(activity);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logoutdialog);

		TextView tv_title = (TextView) findViewById(R.id.dialogTitle);
		TextView tv_message = (TextView) findViewById(R.id.dialogMessage);
		tv_title.setText(R.string.app_name);
		tv_message.setText(R.string.logout_mesasge);

		bt_yes = (Button) findViewById(R.id.yesButton);
		bt_no = (Button) findViewById(R.id.noButton);
		bt_yes.setOnClickListener(this);
		bt_no.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(bt_yes)) {
			// The dialog closes before logoutUser runs, so it is already gone whatever logoutUser
			// does to the screen.
			dismiss();
			activity.logoutUser();
		} else if (v.equals(bt_no)) {
			dismiss();
		}
	}
}
