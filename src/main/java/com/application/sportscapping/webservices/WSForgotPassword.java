/*
 * Requests a password reset for an email address. generateJson wraps the address as {"email":...},
 * execute posts it to the auth forgetpassword resource, and parseJson reads the error flag and
 * message into a ForgotPasswordPojo. A null or empty reply makes execute return null.
 */
package com.application.sportscapping.webservices;

import android.content.Context;
import android.os.AsyncTask;

import com.application.sportscapping.model.ForgotPasswordPojo;
import com.application.sportscapping.utils.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class WSForgotPassword {

	// Global Variables
	private Context context;
	private CustomDialog customDialog;
	private AsyncTask asyncTask;

	// Constructor
	public WSForgotPassword(Context context, AsyncTask asyncTask, CustomDialog customDialog) {
		this.context = context;
		this.asyncTask = asyncTask;
		this.customDialog = customDialog;
	}

	// To generate string from json object to execute request on server
	private String generateJson(String email) {
		String request = "";
		try {

			JSONObject js_main = new JSONObject();
			js_main.put("email", email);
			request = js_main.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	// To parse the json string
	public ForgotPasswordPojo parseJson(String response) {

		// getBoolean and getString require both keys. Both reads run before either setter, so a
		// missing or mistyped message also leaves error unset. The caught JSONException then
		// returns the pojo as constructed.
		ForgotPasswordPojo forgotpasswordPojo = new ForgotPasswordPojo();
		if (response != null) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				boolean error = jsonObj.getBoolean("error");
				String message = jsonObj.getString("message");
                forgotpasswordPojo.setError(error);
				forgotpasswordPojo.setMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return forgotpasswordPojo;
	}

	// To execute the web service call
	public ForgotPasswordPojo execute(String email) {

		// Generate json string
		String json = generateJson(email);

		WebServiceUtil webServiceUtil = new WebServiceUtil(asyncTask, customDialog);
		String response = webServiceUtil.postMethod(context,
				"index.php?option=com_api&format=raw&app=auth&resource=forgetpassword&key=YOUR_API_KEY",
				json);

		// Only a non-empty reply is parsed; otherwise null is returned.
		if (response != null && !response.equals("")) {
			// Parse the json string
			return parseJson(response);
		} else {
			return null;
		}

	}

}
