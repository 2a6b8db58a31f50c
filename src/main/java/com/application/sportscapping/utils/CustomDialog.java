package com.application.sportscapping.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.application.sportscapping.R;

/**
 * Progress spinner shown while a web service request runs. It cannot be cancelled by the user;
 * the request code dismisses it.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
		// The layout draws its own background around the spinner.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
	}
}
