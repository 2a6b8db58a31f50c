/*
 * Fetches the purchasable pick packages for one game. generateJson sends the game id and, for a
 * logged-in session, the stored user id. execute posts that to the gamepick resource, and
 * parseJson builds a SingleSportItem holding the error flag, an error message and a list of
 * SingleSportPackagePojo entries. The login flag and user id are captured once in the constructor.
 * A null or empty reply, or any parse failure, yields null from execute.
 */
package com.application.sportscapping.webservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.application.sportscapping.model.SingleSportItem;
import com.application.sportscapping.model.SingleSportPackagePojo;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSGamePicks {
    // Global Variables
    private Context context;
    private CustomDialog customDialog;
    private SharedPreferences sharedPreferences;
    private String user_id;
    private Boolean islogin;
    private AsyncTask asyncTask;

    // Constructor
    public WSGamePicks(Context context, AsyncTask asyncTask, CustomDialog customDialog) {
        this.context = context;
        this.asyncTask = asyncTask;
        this.customDialog = customDialog;
        SessionManager sessionManager = new SessionManager(context);
        islogin = sessionManager.isLoggedIn();
        sharedPreferences = context.getSharedPreferences("sportsCappinsession",
        		Context.MODE_PRIVATE);
        // Falls back to "" when nothing is stored. It is only sent when islogin is true.
        user_id = sharedPreferences.getString("userid", "");
    }

    // to generate string from json object to execute request on server
    private String generateJson(String gameid) {
        String request = "";
        try {
        	JSONObject js_main = new JSONObject();
            js_main.put("gameid", gameid);
        	// Anonymous requests carry only gameid, as in {"gameid":"x"}.
        	if (islogin) {
                // if user is login then add his id
    		    js_main.put("userid", user_id);
    	    }
            request = js_main.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    // to parse the json string
    public SingleSportItem parseJson(String response) {
        SingleSportItem singleSportItems = new SingleSportItem();
        try {
        	
            JSONObject jsonObject = new JSONObject(response);
            // get the error data (status of execution)
            boolean error = jsonObject.optBoolean("error");
            singleSportItems.setError(error);

            // The message is set only for an error reply; a successful one leaves it unset.
            if (error == true) {
                String message = jsonObject.optString("message", "");
                singleSportItems.setMessage(message);
            }
            ArrayList<SingleSportPackagePojo> singleSportPojosList = new ArrayList<SingleSportPackagePojo>();
            // If the "GamePick" key is missing, the package list is never set. An empty array sets
            // an empty list, so callers can see either case.
            JSONArray picksArray = jsonObject.optJSONArray("GamePick");
            if (picksArray != null) {
                for (int i = 0; i < picksArray.length(); i++) {
                    // getJSONObject and each getString throw on a non-object entry or a missing
                    // field. The catch below then returns null for the whole result, not a shorter
                    // list.
                    JSONObject pickJsonObj = picksArray.getJSONObject(i);
                    SingleSportPackagePojo singleSportPackagePojo = new SingleSportPackagePojo();
                    // get the serviceId
                    String serviceId_singleSport = pickJsonObj.getString("service_id");
                    singleSportPackagePojo.setService_id(serviceId_singleSport);
                    // get the serviceName_name
                    String serviceName_singleSport = pickJsonObj.getString("service_name");
                    singleSportPackagePojo.setService_name(serviceName_singleSport);
                    // get the service_photo
                    String service_photo = pickJsonObj.getString("service_photo");
                    singleSportPackagePojo.setService_photo(service_photo);
                    // get the packageId
                    String package_id = pickJsonObj.getString("package_id");
                    singleSportPackagePojo.setPackage_id(package_id);
                    // get the app product id
                    String app_product_id = pickJsonObj.getString("app_product_id");
                    singleSportPackagePojo.setApp_product_id(app_product_id);
                    // get the package name
                    String package_name = pickJsonObj.getString("package_name");
                    singleSportPackagePojo.setPackage_name(package_name);
                    // get the package price
                    String package_price = pickJsonObj.getString("package_price");
                    singleSportPackagePojo.setPackage_price(package_price);
                    // get the pickcount
                    String pick_count = pickJsonObj.getString("pick_count");
                    singleSportPackagePojo.setPick_count(pick_count);
                    singleSportPojosList.add(singleSportPackagePojo);
                }
                singleSportItems.setPackagePojos(singleSportPojosList);
            }
            // Returned even when error is true, so callers must check the flag as well as null.
            return singleSportItems;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // to execute the web service call
    public SingleSportItem execute(String gameid) {
        // generate json string
        String json = generateJson(gameid);
        WebServiceUtil webServiceUtil = new WebServiceUtil(asyncTask,customDialog);
        String response = webServiceUtil.postMethod(context,
                "index.php?option=com_api&format=raw&app=wssportscapping&resource=gamepick&key=YOUR_API_KEY",
                json);
        // A null or empty reply returns null without parsing.
        if (response != null && !response.equals("")) {
            // parse the json string
            return parseJson(response);
        } else {
            return null;
        }
    }
}
