/*
 * Reports a completed purchase to the server. execute builds a JSON body from the user id, product
 * id, receipt and signature, posts it to the payment resource through WebServiceUtil, and turns a
 * non-empty reply into an AfterPaymentPojo via parseJson. The receipt goes into the body as raw
 * JSON, not as a quoted string, so generateJson first checks that it is exactly one JSON object.
 * If that check fails, generateJson returns "", and execute still posts that.
 */
package com.application.sportscapping.webservices;

import android.content.Context;
import android.os.AsyncTask;

import com.application.sportscapping.inappbillingutil.Utils;
import com.application.sportscapping.model.AfterPaymentPojo;
import com.application.sportscapping.utils.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WSAfterPayment {

	// Global Variables
	private Context context;
	private CustomDialog customDialog;
	private AsyncTask asyncTask;

	// Constructor
	public WSAfterPayment(Context context, AsyncTask asyncTask, CustomDialog customDialog) {
		this.context = context;
		this.asyncTask = asyncTask;
		this.customDialog = customDialog;
	}

	// To generate string from json object to execute request on server
	private String generateJson(String user_id, String packageId, String receipt_data, String data_signature) {
		String request = "";
		try {

			// A null receipt becomes "", and nextValue throws a JSONException on it, so the
			// request ends up empty.
			String receipt = receipt_data == null ? "" : receipt_data.trim();
			JSONTokener tokener = new JSONTokener(receipt);
			Object receiptValue = tokener.nextValue();
			// Accepts only text that parses to a single object with nothing after it. For example,
			// {"a":1} passes, while [1] or {"a":1} x throw and leave request as "". Trimming above
			// means trailing whitespace does not count as extra content.
			if (!(receiptValue instanceof JSONObject) || tokener.more()) {
				throw new JSONException("receipt_data is not a single JSON object");
			}

			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("{");
			// The string fields are escaped with JSONObject.quote. The receipt is spliced in
			// unquoted so that it stays a nested object, which is why the check above must run
			// before this step.
			stringBuilder.append("\"user_id\":" + JSONObject.quote(user_id) + ",");
			stringBuilder.append("\"product_id\":" + JSONObject.quote(packageId) + ",");
			stringBuilder.append("\"receipt_data\":" + receipt + ",");
			stringBuilder.append("\"data_signature\":" + JSONObject.quote(data_signature));
			stringBuilder.append("}");
			Utils.writeToFile("AfterPayment WS Request is: " + stringBuilder.toString() + "\n");
			request = stringBuilder.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	// To parse the json string
	public AfterPaymentPojo parseJson(String response) {
		// Returns null, not a partly filled pojo, when the response is not a JSON object. A
		// missing "error" reads as false and a missing "message" as "".
		AfterPaymentPojo afterPaymentPojo = null;
		try {
			afterPaymentPojo = new AfterPaymentPojo();
			JSONObject jsonObject = new JSONObject(response);
			boolean error = jsonObject.optBoolean("error");
			afterPaymentPojo.setError(error);
			String message = jsonObject.optString("message", "");
			afterPaymentPojo.setMessage(message);
			Utils.writeToFile("AfterPayment Response is: " + jsonObject.toString() + "\n");
		} catch (Exception e) {
			e.printStackTrace();
			afterPaymentPojo = null;
		}
		return afterPaymentPojo;
	}

	// To execute the web service call
	public AfterPaymentPojo execute(String userId, String packageId, String receipt_data, String data_signature) {

		// Generate json string
		String json = generateJson(userId, packageId, receipt_data, data_signature);

		WebServiceUtil webServiceUtil = new WebServiceUtil(asyncTask, customDialog);
		String response = webServiceUtil.postMethod(context,
				"index.php?option=com_api&format=raw&app=wssportscapping&resource=androidapppayment&key=YOUR_API_KEY",
				json);
		// A null or empty reply skips parsing and returns null, so callers must check for null.
		if (response != null && !response.equals("")) {
			// Parse the json string
			return parseJson(response);
		} else {
			return null;
		}
	}
}
