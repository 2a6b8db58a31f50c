/*
 * Loads the package details for one pick from the singlepick resource. The constructor captures
 * the login flag and the stored "userid" once. generateJson adds that user id to the request only
 * when logged in, and execute posts the body through WebServiceUtil. parseJson then copies the
 * reply's error, message and "SinglePick" fields into a SingleSportPackagePojo.
 */
package com.application.sportscapping.webservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;

import com.application.sportscapping.model.SingleSportPackagePojo;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WSSinglePick {
    private Context context;
    private AsyncTask asyncTask;
    private CustomDialog customDialog;
    private Boolean islogin;
    private SharedPreferences sharedPreferences;
    private String user_id;


    public WSSinglePick(Context context, AsyncTask asyncTask, CustomDialog mcustomDialog) {
        this.context = context;
        this.asyncTask = asyncTask;
        this.customDialog = mcustomDialog;

        // Login state and user id are read only here, so a login or logout after construction
        // isn't reflected in requests from this instance; create a new instance to pick it up.
        SessionManager session = new SessionManager(context);
        islogin = session.isLoggedIn();

        sharedPreferences = context.getSharedPreferences("sportsCappinsession",
                Context.MODE_PRIVATE);


        // Falls back to an empty string when no user id has been stored.
        user_id = sharedPreferences.getString("userid", "");
    }


    /**
     * Produces {"pickid": ...}, plus "userid" for a logged-in user; on failure the empty string is
     * posted.
     */
    private String generateJson(String pick_id) {
        String jsonRequest = "";
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pickid", pick_id);
            if(islogin)
            {
                jsonObject.put("userid", user_id);
            }
            jsonRequest = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    public SingleSportPackagePojo parseJson(String response) {

        SingleSportPackagePojo singleSportPackagePojo = new SingleSportPackagePojo();
        try {

            JSONObject mainJsonObject = new JSONObject(response);

                // A missing "error" reads as false, and the message is stored only when error is
                // true.
                boolean error = mainJsonObject.optBoolean("error");
                singleSportPackagePojo.setError(error);
                if(error)
                {
                    String message = mainJsonObject.optString("message","");
                    singleSportPackagePojo.setMessage(message);
                }

            // Optional: an error reply without "SinglePick" returns a pojo holding just error and
            // message.
            JSONObject singlePickJsonObj = mainJsonObject.optJSONObject("SinglePick");

                if(singlePickJsonObj != null)
                {
                    // Every field here uses optString, so a missing one becomes the empty string
                    // rather than aborting the parse.
                    String service_id = singlePickJsonObj.optString("service_id");
                    singleSportPackagePojo.setService_id(service_id);

                    String service_name = singlePickJsonObj.optString("service_name");
                    singleSportPackagePojo.setService_name(service_name);

                    String service_photo = singlePickJsonObj.optString("service_photo");
                    singleSportPackagePojo.setService_photo(service_photo);

                    String package_id = singlePickJsonObj.optString("package_id");
                    singleSportPackagePojo.setPackage_id(package_id);

                    String app_product_id = singlePickJsonObj.optString("app_product_id");
                    singleSportPackagePojo.setApp_product_id(app_product_id);

                    String package_name = singlePickJsonObj.optString("package_name");
                    singleSportPackagePojo.setPackage_name(package_name);

                    String package_price = singlePickJsonObj.optString("package_price");
                    singleSportPackagePojo.setPackage_price(package_price);

                    String package_desc = singlePickJsonObj.optString("package_desc");
                    // Turns the HTML description into plain text by dropping tags and decoding
                    // entities; for example "<b>Top</b> &amp; more" becomes "Top & more".
                    package_desc = Html.fromHtml(package_desc).toString();
                    singleSportPackagePojo.setPackage_desc(package_desc);
                }

        } catch (JSONException e) {
            // Text that isn't a JSON object lands here, and the pojo comes back with default
            // values, not null.
            e.printStackTrace();
        }
        return singleSportPackagePojo;
    }

    /**
     * Null only when the reply is null or empty; parse failures still return a pojo.
     */
    public SingleSportPackagePojo execute(String pickId) {
        WebServiceUtil webServiceUtil = new WebServiceUtil(asyncTask, customDialog);

        String response = webServiceUtil.postMethod(context, "index.php?option=com_api&format=raw&app=wssportscapping&resource=singlepick&key=YOUR_API_KEY", generateJson(pickId));
        if (response == null || response.equals("")) {
            return null;
        }
        return parseJson(response);
    }


}
