/*
 * Gathers static helpers used by screens and receivers. Each dialog method goes through
 * showMessageDialog, which builds a one-button dialog and runs an optional callback after OK.
 * setAlarm and cancelAlarm share getAlarmIntent, so both act on the same alarm. The validators and
 * JSON checks return false on null instead of throwing.
 */
package com.application.sportscapping.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.views.PickDetailScreenActivity;
import com.application.sportscapping.views.SinglePickScreenActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * Shared helpers: network check, message dialogs, input validation, JSON checks and the alarm that
 * retries unconfirmed purchases.
 */
public class Util {

	/** Letters, digits, '.', '_' and '-', 2 to 50 characters. */
	private static final Pattern NICKNAME_PATTERN = Pattern.compile("^[A-Za-z0-9._-]{2,50}$");

	/** The rule R.string.valid states. */
	private static final int PASSWORD_MIN_LENGTH = 6;

	/** How often leftover purchases are sent again. */
	private static final long RETRY_INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

	/**
	 * Counts only an active network that reports itself connected. A missing connectivity service
	 * and no active network both give false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public static void displayNoInternetDialog(String title, String msg, Context context) {
		showMessageDialog(title, msg, context, null);
	}

	/**
	 * After the "log in to purchase" prompt, OK sends the purchase screen on to login.
	 */
	public static void displayDialog(String title, final String msg, final Activity activity) {
		showMessageDialog(title, msg, activity, new Runnable() {
			@Override
			public void run() {
				// Only the exact make_purchase text triggers the hand-off; any other message, or a
				// null one, just closes the dialog. Screens other than the two purchase screens
				// are left alone.
				if (msg != null && msg.equals(activity.getString(R.string.make_purchase))) {
					if (activity instanceof PickDetailScreenActivity) {
						((PickDetailScreenActivity) activity).loggedInToPurchase();
					} else if (activity instanceof SinglePickScreenActivity) {
						((SinglePickScreenActivity) activity).loggedInToPurchase();
					}
				}
			}
		});
	}

	public static void displayNoPicksDialog(String title, String msg, Activity activity) {
		showMessageDialog(title, msg, activity, null);
	}

	/**
	 * OK leads from the purchase screen to the user's picks.
	 */
	public static void displayPurchaseSuccessfullyDialog(String title, String msg, final Activity activity) {
		showMessageDialog(title, msg, activity, new Runnable() {
			@Override
			public void run() {
				if (activity instanceof PickDetailScreenActivity) {
					((PickDetailScreenActivity) activity).redirectViewPicks();
				} else if (activity instanceof SinglePickScreenActivity) {
					((SinglePickScreenActivity) activity).redirectViewPicks();
				}
			}
		});
	}

	public static void purchaseFailed(Activity activity) {
		showMessageDialog(activity.getString(R.string.app_name),
				activity.getString(R.string.purchase_error), activity, null);
	}

	/**
	 * One-button dialog on the "dialog" layout. onOk, when given, runs after the dialog closes.
	 */
	private static void showMessageDialog(String title, String msg, Context context, final Runnable onOk) {
		// Declared final so that the OK listener can dismiss it.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		((TextView) dialog.findViewById(R.id.dialogTitle)).setText(title);
		((TextView) dialog.findViewById(R.id.dialogMessage)).setText(msg);
		dialog.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before onOk runs, so a callback that opens another
				// screen does not leave this dialog showing.
				dialog.dismiss();
				if (onOk != null) {
					onOk.run();
				}
			}
		});
		// Not cancellable, so the back key cannot skip OK and, with it, the callback.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Starts (or restarts) the repeating alarm that makes AlarmReceiver resend the rows left in
	 * table purchasedata.
	 */
	public static void setAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake the device, so a trigger that falls while the device
		// sleeps waits until it is awake. The first run comes one interval after the call, about
		// 15 minutes, and inexact repeats let the system shift each run.
		alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + RETRY_INTERVAL, RETRY_INTERVAL,
				getAlarmIntent(context));
	}

	public static void cancelAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = getAlarmIntent(context);
		// Both the alarm and the PendingIntent itself are cancelled. The alarm match works because
		// getAlarmIntent rebuilds an equal intent with the same request code.
		alarmManager.cancel(pendingIntent);
		pendingIntent.cancel();
	}

	private static PendingIntent getAlarmIntent(Context context) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		// Request code 0 and the same AlarmReceiver intent make every call return a matching
		// PendingIntent, so a second setAlarm replaces the first alarm instead of adding another.
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static boolean validateEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean validatenickname(String nickname) {
		// The whole string must match: "ab" passes, "a" fails on length and "a b" fails on the
		// space.
		return nickname != null && NICKNAME_PATTERN.matcher(nickname).matches();
	}

	/**
	 * At least 6 characters, not counting spaces at either end (the form sends the trimmed text).
	 */
	public static boolean validatePassword(String password) {
		// For example, "  abc12 " trims to five characters and fails, while "abc123" passes.
		return password != null && password.trim().length() >= PASSWORD_MIN_LENGTH;
	}

	public static boolean isValidJSON(String text) {
		// Tries an object first, then an array. The parsed value is thrown away; only whether
		// parsing succeeded matters.
		return isValidJSONObject(text) || isValidJSONArray(text);
	}

	public static boolean isValidJSONObject(String text) {
		if (text == null) {
			return false;
		}
		try {
			new JSONObject(text);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	public static boolean isValidJSONArray(String text) {
		if (text == null) {
			return false;
		}
		try {
			new JSONArray(text);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
}
