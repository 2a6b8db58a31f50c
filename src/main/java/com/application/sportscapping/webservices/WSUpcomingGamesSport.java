/*
 * Fetches the leagues that have upcoming games from the upcominggamesports resource and returns
 * them as UpcomingGameSportsPojo objects, each holding a league id and name. execute posts with no
 * body through WebServiceUtil and passes a non-empty reply to parseJson, which returns null on
 * malformed input.
 */
package com.application.sportscapping.webservices;

import android.content.Context;
import android.os.AsyncTask;

import com.application.sportscapping.model.UpcomingGameSportsPojo;
import com.application.sportscapping.utils.CustomDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSUpcomingGamesSport {
    private Context context;
    private AsyncTask asyncTask;
    private CustomDialog customDialog;

    public WSUpcomingGamesSport(Context context, AsyncTask asyncTask, CustomDialog mcustomDialog) {

        this.context = context;
        this.asyncTask = asyncTask;
        this.customDialog = mcustomDialog;
    }

    public ArrayList<UpcomingGameSportsPojo> parseJson(String response) {
        try {
            ArrayList<UpcomingGameSportsPojo> upcomingGameSports = new ArrayList<>();
            JSONObject mainJsonObject = new JSONObject(response);
            // Optional: a reply without "UpcomingGameSports" gives an empty list rather than null.
            JSONArray gamesSportArray = mainJsonObject.optJSONArray("UpcomingGameSports");

            if(gamesSportArray != null)
            {
                for (int i = 0; i < gamesSportArray.length(); i++)
                {
                    // An element that isn't a JSON object throws and makes the whole method return
                    // null.
                    JSONObject upcomingGameSportObj = gamesSportArray.getJSONObject(i);

                    UpcomingGameSportsPojo upcomingGameSportsPojo = new UpcomingGameSportsPojo();

                    // The reply's "id" field is what gets stored as the league id.
                    String sport_id = upcomingGameSportObj.optString("id");

                    if(sport_id != null)
                        upcomingGameSportsPojo.setLeague_id(sport_id);

                    // league_name is required; one missing name makes the catch return null
                    // instead of a partial list.
                    String league_name = upcomingGameSportObj.getString("league_name");

                    if(sport_id != null)
                        upcomingGameSportsPojo.setLeague_name(league_name);

                    upcomingGameSports.add(upcomingGameSportsPojo);
                }
            }

            return upcomingGameSports;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return null;
            }catch (Exception e1){e1.printStackTrace();}
        }
        return null;
    }

    /**
     * Null for a null or empty reply, without calling parseJson.
     */
    public ArrayList<UpcomingGameSportsPojo> execute() {
        WebServiceUtil webServiceUtil = new WebServiceUtil(asyncTask, customDialog);
        String response = webServiceUtil.postMethod(context, "index.php?option=com_api&format=raw&app=wssportscapping&resource=upcominggamesports&key=YOUR_API_KEY");
        if (response == null || response.equals("")) {
            return null;
        }
        return parseJson(response);
    }
}
