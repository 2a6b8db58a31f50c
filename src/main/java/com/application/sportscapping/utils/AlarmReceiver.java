package com.application.sportscapping.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import com.application.sportscapping.db.DatabaseHelper;
import com.application.sportscapping.model.AfterPaymentPojo;
import com.application.sportscapping.webservices.WSAfterPayment;

import java.util.ArrayList;

/**
 * Fired by the alarm Util.setAlarm starts. Sends every purchase still in table purchasedata to the
 * server again, deletes the rows the server confirmed, and stops the alarm once none are left.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The network calls run off the UI thread; the broadcast stays alive until finish().
		new AsyncResendPurchases(context.getApplicationContext(), goAsync()).execute();
	}

	private static class AsyncResendPurchases extends AsyncTask<Void, Void, Void> {

		private Context context;
		private PendingResult pendingResult;

		AsyncResendPurchases(Context context, PendingResult pendingResult) {
			this.context = context;
			this.pendingResult = pendingResult;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The shared helper is left open afterwards, as the purchase screens share it and close
			// it themselves. If one closes it meanwhile, the next step throws and the rows wait.
			DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
			try {
				if (!databaseHelper.isOpen()) {
					databaseHelper.openDatabase();
				}

				ArrayList<String[]> rows = new ArrayList<String[]>();
				Cursor cursor = databaseHelper.query("purchasedata");
				if (cursor != null) {
					while (cursor.moveToNext()) {
						rows.add(new String[] {
								cursor.getString(cursor.getColumnIndex("user_id")),
								cursor.getString(cursor.getColumnIndex("product_id")),
								cursor.getString(cursor.getColumnIndex("app_product_id")),
								cursor.getString(cursor.getColumnIndex("receipt_data")),
								cursor.getString(cursor.getColumnIndex("data_signature")) });
					}
					cursor.close();
				}

				for (String[] row : rows) {
					AfterPaymentPojo afterPaymentPojo;
					try {
						WSAfterPayment wsAfterPayment = new WSAfterPayment(context, this, null);
						afterPaymentPojo = wsAfterPayment.execute(row[0], row[1], row[3], row[4]);
					} catch (RuntimeException e) {
						// WebServiceUtil's failure path needs an Activity and throws here. The
						// server is unreachable, so the remaining rows wait for the next alarm.
						e.printStackTrace();
						break;
					}
					// As on the purchase screens, a non-empty message means the server took it.
					if (afterPaymentPojo != null && afterPaymentPojo.getMessage() != null
							&& !afterPaymentPojo.getMessage().equals("")) {
						databaseHelper.delete(row[0], row[1], row[2]);
					}
				}

				cursor = databaseHelper.query("purchasedata");
				if (cursor != null) {
					if (cursor.getCount() <= 0) {
						Util.cancelAlarm(context);
					}
					cursor.close();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				pendingResult.finish();
			}
			return null;
		}
	}
}
