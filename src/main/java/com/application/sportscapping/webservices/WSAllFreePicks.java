/*
 * Fetches the list of free picks for a sport. generateJson builds a body with the sport and, when
 * the session reports a login, the stored user id. execute posts it to the allfreepicks resource,
 * and parseJson turns the reply into one FreePick that carries the error flag, the message and a
 * list of FreePick entries. Login state and user id are read once in the constructor, so they
 * reflect the session at creation time. A null or empty reply, or any parse failure, yields null.
 */
package com.application.sportscapping.webservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;

import com.application.sportscapping.model.homedetailpojo.FreePick;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSAllFreePicks {
    // Global Variables
    private Context context;
    private CustomDialog customDialog;
    private SharedPreferences sharedPreferences;
    private String user_id;
    private Boolean islogin;
    private AsyncTask asyncTask;

    // Constructor
    public WSAllFreePicks(Context context, AsyncTask asyncTask, CustomDialog customDialog) {
        this.context = context;
        this.asyncTask = asyncTask;
        this.customDialog = customDialog;
        SessionManager sessionManager = new SessionManager(context);
        islogin = sessionManager.isLoggedIn();
        sharedPreferences = context.getSharedPreferences("sportsCappinsession",
        		Context.MODE_PRIVATE);
        // Falls back to "" when no id is stored. It is only sent when islogin is true.
        user_id = sharedPreferences.getString("userid", "");
    }

    // to generate string from json object to execute request on server
    private String generateJson(String sport) {
        String request = "";
        try {
        	JSONObject js_main = new JSONObject();
            js_main.put("sport", sport);
        	// Anonymous requests carry only the sport, as in {"sport":"x"}. Logged-in requests
        	// also carry userid.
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
    public FreePick parseJson(String response) {
        // The same FreePick type serves as the outer result and as each list entry.
        FreePick allFreePicks = new FreePick();
        try {
        	
            JSONObject jsonObject = new JSONObject(response);
            // get the error data (status of execution)
            boolean error = jsonObject.optBoolean("error");
            allFreePicks.setError(error);

            // The message is read only when error is true, so a successful reply leaves it unset.
            if (error == true) {
                String message = jsonObject.optString("message", "");
                allFreePicks.setMessage(message);
            }
            ArrayList<FreePick> freePicksList = new ArrayList<FreePick>();
            // If "AllFreePicks" is missing, the list is never set, and an error keeps its message.
            JSONArray freePicksArray = jsonObject.optJSONArray("AllFreePicks");
            if (freePicksArray != null) {
                // getJSONObject and each getString throw on a non-object entry or a missing field.
                // The catch below then discards everything, so one incomplete entry makes
                // parseJson return null rather than a shorter list.
                for (int i = 0; i < freePicksArray.length(); i++) {
	                FreePick freePick = new FreePick();
	                JSONObject freePicObj = freePicksArray.getJSONObject(i);
	            	String event_title = freePicObj.getString("event_title");
	            	freePick.setEventTitle(event_title);

	            	String event_date = freePicObj.getString("event_date");
	                freePick.setEventDate(event_date);

	                String service_id = freePicObj.getString("service_id");
	                freePick.setServiceId(service_id);

	                String service_name = freePicObj.getString("service_name");
	                freePick.setServiceName(service_name);

	                String pick_name = freePicObj.getString("pick_name");
	                freePick.setPickName(pick_name);

	                String pick_description = freePicObj.getString("pick_description");
	                // Html.fromHtml turns markup and entities into plain text, so "&amp;" becomes
	                // "&".
	                pick_description = Html.fromHtml(pick_description).toString();
	                freePick.setPickDescription(pick_description);

	                String winner = freePicObj.getString("winner");
	                // The winner text is decoded the same way as the description, so entities
	                // become plain characters.
	                winner = Html.fromHtml(winner).toString();
	                freePick.setWinner(winner);
                    freePicksList.add(freePick);
                }
                // An empty array still sets an empty list, unlike a missing array.
                allFreePicks.setPackagePojos(freePicksList);
            }
            return allFreePicks;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception above.
        return null;
    }

    // to execute the web service call
    public FreePick execute(String sport) {
        // generate json string
        String json = generateJson(sport);
        WebServiceUtil webServiceUtil = new WebServiceUtil(asyncTask,customDialog);
        String response = webServiceUtil.postMethod(context,
                "index.php?option=com_api&format=raw&app=wssportscapping&resource=allfreepicks&key=YOUR_API_KEY",
                json);
        // A null or empty reply short-circuits to null without parsing.
        if (response != null && !response.equals("")) {
            // parse the json string
            return parseJson(response);
        } else {
            return null;
        }
    }
}
