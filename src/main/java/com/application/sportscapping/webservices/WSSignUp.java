/*
 * Registers a user with the createuser auth resource: generateJson builds the request body from
 * the email and password, execute posts it through WebServiceUtil, and parseJson maps the reply
 * into a RegistrationPojo. The reply may be a JSON object carrying error and message, plus userID
 * and email on success, or a JSON array whose first object carries error and message.
 */
package com.application.sportscapping.webservices;

import android.content.Context;
import android.os.AsyncTask;

import com.application.sportscapping.model.RegistrationPojo;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSSignUp {
    private Context context;
    private AsyncTask asyncTask;
    private CustomDialog customDialog;

    public WSSignUp(Context context, AsyncTask asyncTask, CustomDialog customDialog) {

        this.context = context;
        this.asyncTask = asyncTask;
        this.customDialog = customDialog;
    }

    /**
     * Always sends an empty authtoken and a devicetype of "2" alongside the credentials; if
     * building the object throws, the empty string is returned and posted as the body.
     */
    private String generateJson(String emailID, String password) {

        String jsonRequest = "";

        try {

            JSONObject jsonMain = new JSONObject();

            jsonMain.put("email", emailID);
            jsonMain.put("password", password);
            jsonMain.put("authtoken", "");
            jsonMain.put("devicetype", "2");

            jsonRequest = jsonMain.toString();


        } catch (Exception e) {
            e.printStackTrace();
        }


        return jsonRequest;
    }

    public RegistrationPojo parseJson(String response) {
        // Created up front so that a null response or a JSONException still returns a pojo, with
        // only the fields set before the failure filled in.
        RegistrationPojo registerPojo = new RegistrationPojo();

        if (response != null) {
            try {
                //Main Response
                boolean isValidJSONResponse = false;
                if (Util.isValidJSON(response) && Util.isValidJSONObject(response)) {
                    isValidJSONResponse = true;
                }


                if (isValidJSONResponse == false) {

                    // Check for error
                    if (Util.isValidJSON(response) && Util.isValidJSONArray(response)) {

                    }

                    // Reached for anything Util doesn't accept as a JSON object; if the text isn't
                    // a JSON array either, this throws and the pojo is returned unset. An empty
                    // array also leaves it unset.
                    JSONArray mainEventJsonArray = new JSONArray(response);
                    // Only the first entry carries the error
                    if (mainEventJsonArray.length() > 0) {

                        JSONObject jsonObject_error = mainEventJsonArray.getJSONObject(0);
                        boolean error = jsonObject_error.getBoolean("error");
                        String message = jsonObject_error.getString("message");

                        registerPojo.setError(error);
                        registerPojo.setMessage(message);
                    }
                } else if (isValidJSONResponse) {

                    JSONObject jsonObj = new JSONObject(response);

                    boolean error = jsonObj.getBoolean("error");
                    String message = jsonObj.getString("message");

                    registerPojo.setError(error);
                    registerPojo.setMessage(message);

                    // userID and email are read only on success; if either is missing, the
                    // exception leaves error and message set but no user data.
                    if (error == false) {

                        String userID = jsonObj.getString("userID");
                        String email = jsonObj.getString("email");

                        registerPojo.setUserID(userID);
                        registerPojo.setEmail(email);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return registerPojo;
    }


    /**
     * Returns null for a null or empty reply, otherwise whatever parseJson builds, which is never
     * null.
     */
    public RegistrationPojo execute(String emailID, String password) {
        WebServiceUtil webServiceUtil = new WebServiceUtil(asyncTask, customDialog);
        String response = webServiceUtil.postMethod(context, "index.php?option=com_api&format=raw&app=auth&resource=createuser&key=YOUR_API_KEY", generateJson(emailID, password));
        if (response == null || response.equals("")) {
            return null;
        }
        return parseJson(response);
    }

}
