/*
 * Stand-in for Google Play services' GooglePlayServicesUtil. It always reports the services
 * as available; the error dialog is a plain AlertDialog saying they are unavailable.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/** True for the codes a user can fix by installing, updating or enabling the services. */
	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING
				|| errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| errorCode == ConnectionResult.SERVICE_DISABLED;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are unavailable on this device (error " + errorCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
