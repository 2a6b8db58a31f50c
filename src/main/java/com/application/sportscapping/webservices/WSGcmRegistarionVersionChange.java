/*
 * Sends the given authtoken to the server's gcmregistration resource together with the stored user
 * id. The constructor reads the id from the "sportsCappinsession" preferences. generateJson pairs
 * the id with the token, execute posts the result through WebServiceUtil, and parseJson maps the
 * reply's error flag and message into a ForgotPasswordPojo. A null or empty reply gives null from
 * execute.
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

public class WSGcmRegistarionVersionChange {

	// Global Variables
	private Context context;
	private CustomDialog customDialog;
	private SharedPreferences sharedPreferences;
	private String user_id;
	private String authtoken;
	private Boolean islogin;
	private AsyncTask asyncTask;

	// Constructor
	public WSGcmRegistarionVersionChange(Context context, AsyncTask asyncTask, CustomDialog customDialog) {
		this.context = context;
		this.customDialog = customDialog;
		this.asyncTask = asyncTask;
		SessionManager sessionManager = new SessionManager(context);
		islogin = sessionManager.isLoggedIn();
		sharedPreferences = context.getSharedPreferences("sportsCappinsession", Context.MODE_PRIVATE);
		// userid is sent even when it is "", because generateJson does not check islogin.
		user_id = sharedPreferences.getString("userid", "");
	}

	// To generate string from json object to execute request on server
	private String generateJson(String authtoken) {
		String request = "";
		try {

			// The last token passed in is also kept on the instance.
			this.authtoken = authtoken;
			JSONObject js_main = new JSONObject();
			js_main.put("userid", user_id);
	        js_main.put("authtoken", authtoken);

			request = js_main.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	// To parse the json string
	public ForgotPasswordPojo parseJson(String response) {

		// Missing keys read as false and "". A response that is not a JSON object leaves the pojo
		// as constructed instead of returning null.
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
	public ForgotPasswordPojo execute(String authtoken) {

		// Generate json string
		String json = generateJson(authtoken);
		WebServiceUtil webServiceUtil = new WebServiceUtil(asyncTask, customDialog);
		String response = webServiceUtil.postMethod(context,
				"index.php?option=com_api&format=raw&app=wssportscapping&resource=gcmregistration&key=YOUR_API_KEY",
				json);

		// Only a non-empty reply reaches parseJson; otherwise null is returned.
		if (response != null && !response.equals(""))  {
			// Parse the json string
			return parseJson(response);
		} else {
			return null;
		}

	}

}
