/*
 * Sends the user's alert setting to the server. The constructor reads the stored user id from the
 * "sportsCappinsession" preferences once. generateJson wraps that id with the publishpick value
 * and fixed fields, and execute posts the body through WebServiceUtil and maps the reply to a
 * ForgotPasswordPojo holding the error flag and message.
 */
package com.application.sportscapping.webservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.application.sportscapping.model.ForgotPasswordPojo;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WSAlert {

	// Global Variables
	private Context context;
	private CustomDialog customDialog;
	private String publish_pick;
	private SharedPreferences sharedPreferences;
	private String user_id;
	private Boolean islogin;
	private AsyncTask asyncTask;

	// Constructor
	public WSAlert(Context context, AsyncTask asyncTask, CustomDialog customDialog) {
		this.context = context;
		this.asyncTask = asyncTask;
		this.customDialog = customDialog;
		SessionManager sessionManager = new SessionManager(context);
		islogin = sessionManager.isLoggedIn();
		sharedPreferences = context.getSharedPreferences("sportsCappinsession", Context.MODE_PRIVATE);
		// Read once at construction, so this instance never sees a later change of user. A missing
		// entry gives "", which is still sent as userid.
		user_id = sharedPreferences.getString("userid", "");
	}

	// To generate string from json object to execute request on server
	private String generateJson(int publishpick) {

		String request = "";
		try {

			// publishpick is sent as text, so 1 becomes "1". susbcriptionresult and devicetype are
			// fixed strings.
			publish_pick = String.valueOf(publishpick);
			JSONObject js_main = new JSONObject();

				js_main.put("userid", user_id);
				js_main.put("publishpick", publish_pick);
				js_main.put("susbcriptionresult", "0");
				js_main.put("devicetype","2");

			request = js_main.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	// To parse the json string
		public ForgotPasswordPojo parseJson(String response) {

			// When called, this always returns a pojo. A null or unparsable response leaves it as
			// constructed. optBoolean and optString turn missing keys into false and "" instead of
			// failing.
			ForgotPasswordPojo forgotpasswordPojo = new ForgotPasswordPojo();
			if (response != null) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					boolean error = jsonObj.optBoolean("error");
	                String message = jsonObj.optString("message");
					forgotpasswordPojo.setError(error);
					forgotpasswordPojo.setMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return forgotpasswordPojo;
		}

	// to execute the web service call
	public ForgotPasswordPojo execute(int publishpick) {

		// Generate json string
		String json = generateJson(publishpick);
		WebServiceUtil webServiceUtil = new WebServiceUtil(asyncTask,
				customDialog);
		String response = webServiceUtil.postMethod(context,
				"index.php?option=com_api&format=raw&app=wssportscapping&resource=alertsetting&key=YOUR_API_KEY",
				json);

		// Only a non-empty reply reaches parseJson; otherwise execute returns null.
		if (response != null && !response.equals("")) {
			// Parse the json string
			return parseJson(response);
		} else {
			return null;
		}

	}

}
