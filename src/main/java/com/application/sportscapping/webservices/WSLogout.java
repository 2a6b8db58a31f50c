/*
 * Ends the user's session on the server and reports the outcome as a ForgotPasswordPojo, which
 * here carries only the error flag and message. The constructor reads the stored user id, and
 * generateJson pairs it with the token the caller passes. execute posts the body to the auth
 * logoutuser resource via WebServiceUtil and parses any non-empty reply.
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

public class WSLogout {

    private Context context;
    private AsyncTask asyncTask;
    private CustomDialog customDialog;
    private String authtoken;
    private String user_id;
    private SharedPreferences sharedPreferences;
    private Boolean islogin;

    public WSLogout(Context context,
                    AsyncTask asyncTask,
                    CustomDialog customDialog) {
        this.context = context;
        this.asyncTask = asyncTask;
        this.customDialog = customDialog;
        SessionManager sessionManager = new SessionManager(context);
        islogin = sessionManager.isLoggedIn();

        sharedPreferences = context.getSharedPreferences("sportsCappinsession",
                context.MODE_PRIVATE);
        user_id = sharedPreferences.getString("userid", "");
    }

    /**
     * With stored id "42" and token "abc", the body is {"userid":"42","authtoken":"abc"}. A
     * missing stored id is sent as the empty string, while a null token drops the authtoken key.
     */
    private String generateJson(String authtoken){
        String jsonRequest = "";
        JSONObject jsMain;
        try{
            this.authtoken = authtoken;
            jsMain = new JSONObject();
            jsMain.put("userid", user_id);
            jsMain.put("authtoken",authtoken);

            jsonRequest = jsMain.toString();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return jsonRequest;
    }

    /**
     * Parsing is tolerant: optBoolean and optString give false and the empty string for missing
     * keys, so a reply with neither key reads as a success with no message. Malformed JSON is only
     * logged and yields a pojo with nothing set, so null is never returned.
     */
    public ForgotPasswordPojo parseJson(String response) {
        ForgotPasswordPojo forgotpasswordPojo = new ForgotPasswordPojo();
        if (response != null) {
            try {

                JSONObject  jsonObj = new JSONObject(response);
                boolean error= jsonObj.optBoolean("error");
                String  message= jsonObj.optString("message");
                forgotpasswordPojo.setError(error);
                forgotpasswordPojo.setMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return forgotpasswordPojo;

    }

    /**
     * Returns null only for a null or empty reply.
     */
    public ForgotPasswordPojo execute(String authtoken){

        ForgotPasswordPojo forgotpasswordPojo = null;

        WebServiceUtil webServiceUtil = new WebServiceUtil(asyncTask, customDialog);

        String response = webServiceUtil.postMethod(context,
                "index.php?option=com_api&format=raw&app=auth&resource=logoutuser&key=YOUR_API_KEY",
                generateJson(authtoken));

        if(response != null && !response.equals("")) {

            forgotpasswordPojo = parseJson(response);
        }
        return forgotpasswordPojo;
    }
}
