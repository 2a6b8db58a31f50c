/*
 * Fetches the number of free picks per sport. execute posts to the freepicksbysport resource with
 * no body argument, and parseJson turns the "FreePicksBySport" array into a list of
 * PicksBySportPojo entries holding id, name and pick count. A reply without that array gives an
 * empty list. A null or empty reply, or any parse failure, gives null.
 */
package com.application.sportscapping.webservices;

import android.content.Context;
import android.os.AsyncTask;

import com.application.sportscapping.model.PicksBySportPojo;
import com.application.sportscapping.utils.CustomDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSFreePicksSport {

	// Global Variables
	private Context context;
	private CustomDialog customDialog;
	private AsyncTask asyncTask;

	// Constructor
	public WSFreePicksSport(Context context, AsyncTask asyncTask, CustomDialog customDialog) {
		this.context = context;
		this.asyncTask = asyncTask;
		this.customDialog = customDialog;
	}

	// To parse the json string
	public ArrayList<PicksBySportPojo> parseJson(String response) {

		try {
			ArrayList<PicksBySportPojo> list = new ArrayList<PicksBySportPojo>();
			JSONObject jsonObj = new JSONObject(response);
			JSONArray freePicksSportArray = jsonObj.optJSONArray("FreePicksBySport");
			if (freePicksSportArray != null) {
				for (int i = 0; i < freePicksSportArray.length(); i++) {
					JSONObject freePicksSportObj = freePicksSportArray.getJSONObject(i);
                    PicksBySportPojo bySportPojo = new PicksBySportPojo();
                    // get the sportId
                    String sport_id = freePicksSportObj.optString("sport_id");
                    if (sport_id != null) {
                        bySportPojo.setSport_id(sport_id);
                    } else {
                        sport_id = String.valueOf(freePicksSportObj.optInt("sport_id", -1));
                        if (sport_id != null && sport_id != "-1")
                            bySportPojo.setSport_id(sport_id);
                    }

                    // get the sport name
                    bySportPojo.setSport_id(sport_id);
                    // getString and getInt throw when sport_name or pick_count is missing, and the
                    // catch below then makes the whole parse return null. getInt also accepts a
                    // numeric string such as "5".
                    String sport_name = freePicksSportObj.getString("sport_name");
                    bySportPojo.setSport_name(sport_name);
                    // get the number of picks for each sport
                    int pick_count = freePicksSportObj.getInt("pick_count");
                    bySportPojo.setPick_count(pick_count);
					list.add(bySportPojo);
				}
			}
			// The list is empty, not null, when the reply has no "FreePicksBySport" array.
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// To execute the web service call
	public ArrayList<PicksBySportPojo> execute() {

		WebServiceUtil webServiceUtil = new WebServiceUtil(asyncTask,customDialog);
		// This call passes no request body, so nothing in it identifies the user.
		String response = webServiceUtil.postMethod(context,
				"index.php?option=com_api&format=raw&app=wssportscapping&resource=freepicksbysport&key=YOUR_API_KEY");

		// A null or empty reply returns null without parsing.
		if (response != null && !response.equals("")) {
			
			return parseJson(response);
		} else {
			return null;
		}

	}

}
