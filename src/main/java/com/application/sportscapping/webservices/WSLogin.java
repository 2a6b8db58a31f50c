/*
 * Signs a user in with email and password and returns the server's verdict and profile as a
 * LoginPojo. generateJson packs the credentials, the token passed as regid and a fixed device
 * type. execute posts them to the auth loginuser resource through WebServiceUtil, and parseJson
 * reads the reply.
 */
package com.application.sportscapping.webservices;

import android.content.Context;
import android.os.AsyncTask;

import com.application.sportscapping.model.LoginPojo;
import com.application.sportscapping.utils.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class WSLogin {

    private Context context;
    private AsyncTask asyncTask;
    private CustomDialog customDialog;
    private int status;
    private String message;

    public WSLogin(Context context,
                         AsyncTask asyncTask,
                         CustomDialog customDialog) {
        this.context = context;
        this.asyncTask = asyncTask;
        this.customDialog = customDialog;
    }

    /**
     * devicetype is always the string "2", and regid is sent under the authtoken key. A null
     * email, password or regid removes that key from the body, since org.json drops null values.
     */
    private String generateJson(String regemail,String regpassword,String regid){
        String jsonRequest = "";
        JSONObject jsMain;
        try{
            jsMain = new JSONObject();
            jsMain.put("email", regemail);
            jsMain.put("password", regpassword);
            jsMain.put("authtoken",regid);
            jsMain.put("devicetype", "2");

            jsonRequest = jsMain.toString();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return jsonRequest;
    }

    /**
     * Never returns null: a null response yields a LoginPojo with nothing set, and a reply that
     * cannot be read is flagged as an error. Unlike the other parsers here, error and message use
     * getBoolean and getString, so both are required. A missing error key jumps straight to the
     * catch before setError runs.
     */
    public LoginPojo parseJson(String response) {
        LoginPojo loginPojo = new LoginPojo();
        if (response != null) {
            try {

                JSONObject  jsonObj = new JSONObject(response);
                boolean error= jsonObj.getBoolean("error");
                String message= jsonObj.getString("message");
                loginPojo.setError(error);
                loginPojo.setMessage(message);
                // Profile fields are read only for a successful login. On error the pojo holds
                // just the flag and message.
                if(!error) {
                    // All six profile fields are read before any is stored. One missing field
                    // therefore leaves every profile field unset and marks the reply an error.
                    String userID= jsonObj.getString("userId");
                    String firstName= jsonObj.getString("firstName");
                    String lastName= jsonObj.getString("lastName");
                    String address= jsonObj.getString("address");
                    String phone= jsonObj.getString("phone");
                    String email= jsonObj.getString("email");

                    loginPojo.setUserID(userID);
                    loginPojo.setFirstName(firstName);
                    loginPojo.setLastName(lastName);
                    loginPojo.setAddress(address);
                    loginPojo.setPhone(phone);
                    loginPojo.setEmail(email);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // The message, if it was already copied, is left in place alongside the forced
                // error flag.
                loginPojo.setError(true);
            }
        }
        return loginPojo;

    }

    /**
     * Returns null only when the reply is null or empty. Otherwise parseJson always supplies an
     * object.
     */
    public LoginPojo execute(String regemail, String regpassword,String regid){

        LoginPojo loginPojo = null;

        WebServiceUtil webServiceUtil = new WebServiceUtil(asyncTask, customDialog);

        String response = webServiceUtil.postMethod(context,
                "index.php?option=com_api&format=raw&app=auth&resource=loginuser&key=YOUR_API_KEY",
                generateJson(regemail,regpassword,regid));

        if(response != null && !response.equals("")) {

            loginPojo = parseJson(response);
        }
        return loginPojo;
    }
}
