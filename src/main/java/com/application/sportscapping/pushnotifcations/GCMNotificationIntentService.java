package com.application.sportscapping.pushnotifcations;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.application.sportscapping.R;
import com.application.sportscapping.views.GetPublishPicksActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns each incoming GCM message into a notification that opens GetPublishPicksActivity.
 */
public class GCMNotificationIntentService extends IntentService {
	// ID of the most recently posted notification
	private static int notifyID;
	NotificationCompat.Builder builder;

	public GCMNotificationIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification("Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification("Deleted messages on server: "
						+ extras.toString());
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// Only this branch passes JSON; the texts above are shown as they are.
				sendNotification(extras.getString(ApplicationConstants.MSG_KEY));
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void sendNotification(String msg) {
		int user_id = 0;
		int p_id = 0;
		String pick_alert = "";
		// A message that is not JSON is shown as its text, with the ids left 0.
		try {
			JSONObject jsonobj = new JSONObject(msg);
			user_id = jsonobj.getInt("uid");
			p_id = jsonobj.getInt("pid");
			pick_alert = jsonobj.getString("pickAlert");
		} catch (JSONException e1) {
			e1.printStackTrace();
			pick_alert = msg;
		}
		Intent resultIntent = new Intent(this, GetPublishPicksActivity.class);
		resultIntent.putExtra("userid", user_id);
		resultIntent.putExtra("pickgroupid", p_id);
		// CLEAR_TOP with SINGLE_TOP reuses an existing GetPublishPicksActivity instead of stacking
		// another copy.
		resultIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The cast keeps only the low 32 bits, so the id may be negative; it serves as both
		// request code and notification id, so a new one per call keeps earlier notifications and
		// their intents.
		notifyID = (int) System.currentTimeMillis();
		// FLAG_CANCEL_CURRENT cancels any pending intent with the same request code before making
		// this one.
		final PendingIntent resultPendingIntent = PendingIntent.getActivity(
				this, notifyID, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Builds notification and issues it
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
				this).setContentTitle("Sports Picks")
				.setContentText(pick_alert)
				.setSmallIcon(R.drawable.ic_launcher);

		mNotifyBuilder.setContentIntent(resultPendingIntent);
		// Set Vibrate, Sound and Light
		mNotifyBuilder.setDefaults(Notification.DEFAULT_LIGHTS
				| Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
		// Set autocancel
		mNotifyBuilder.setAutoCancel(true);
		// Post a notification
		mNotificationManager.notify(notifyID, mNotifyBuilder.build());
	}
}
