/*
 * Fetches the per-sport pick list from the picksbysport resource and turns the JSON reply into a
 * list of PicksBySportPojo, one per element of the "PicksBySport" array. execute posts the request
 * through WebServiceUtil using the stored context, task and dialog, then hands any non-empty reply
 * to parseJson. Both methods return null on failure, so callers can't tell a network problem from
 * a malformed reply.
 */
package com.application.sportscapping.webservices;

import android.content.Context;
import android.os.AsyncTask;

import com.application.sportscapping.model.PicksBySportPojo;
import com.application.sportscapping.utils.CustomDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSPicksBySport {
    private Context context;
    private AsyncTask asyncTask;
    private CustomDialog customDialog;

    public WSPicksBySport(Context context, AsyncTask asyncTask, CustomDialog mcustomDialog) {
        this.context = context;
        this.asyncTask = asyncTask;
        this.customDialog = mcustomDialog;
    }

    public ArrayList<PicksBySportPojo> parseJson(String response) {
        try {
            ArrayList<PicksBySportPojo> pickBySportPojos = new ArrayList<>();
            JSONObject mainJsonObject = new JSONObject(response);
            // A missing "PicksBySport" key throws here and the whole call returns null; an empty
            // array yields an empty list.
            JSONArray picksBySportArray = mainJsonObject.getJSONArray("PicksBySport");
            for (int i = 0; i < picksBySportArray.length(); i++)
            {
                JSONObject picksBySportObj = picksBySportArray.getJSONObject(i);

                PicksBySportPojo bySportPojo = new PicksBySportPojo();

                String sport_id = picksBySportObj.optString("sport_id");

                if(sport_id != null)
                    bySportPojo.setSport_id(sport_id);
                else
                {
                    sport_id = String.valueOf(picksBySportObj.optInt("sport_id", -1));

                    if(sport_id != null && sport_id != "-1")
                    bySportPojo.setSport_id(sport_id);
                }

                 bySportPojo.setSport_id(sport_id);
                // sport_name and an integer pick_count are required on every element; one bad
                // element makes the catch below return null instead of a partial list.
                String sport_name = picksBySportObj.getString("sport_name");
                bySportPojo.setSport_name(sport_name);

                int pick_count = picksBySportObj.getInt("pick_count");
                bySportPojo.setPick_count(pick_count);

                pickBySportPojos.add(bySportPojo);
            }
            return pickBySportPojos;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return null;
            }catch (Exception e1){e1.printStackTrace();}
        }
        return null;
    }

    /**
     * Sends no request body; a null or empty reply short-circuits to null before any parsing.
     */
    public ArrayList<PicksBySportPojo> execute() {
        WebServiceUtil webServiceUtil = new WebServiceUtil(asyncTask, customDialog);
        String response = webServiceUtil.postMethod(context, "index.php?option=com_api&format=raw&app=wssportscapping&resource=picksbysport&key=YOUR_API_KEY");
        if (response == null || response.equals("")) {
            return null;
        }
        return parseJson(response);
    }
}
