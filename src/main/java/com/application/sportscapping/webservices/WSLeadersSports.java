/*
 * Retrieves the list of sports available for the leaderboard and maps the SportsList array into
 * LeadersSportsPojo items. It posts a fixed body to the same leaderboard resource that WSLeaders
 * uses. Only the request body differs between the two classes: this one sends type in place of
 * sport.
 */
package com.application.sportscapping.webservices;

import android.content.Context;
import android.os.AsyncTask;

import com.application.sportscapping.model.LeadersSportsPojo;
import com.application.sportscapping.utils.CustomDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSLeadersSports {

    private Context context;
    private AsyncTask asyncTask;
    private CustomDialog customDialog;

    public WSLeadersSports(Context context,
                     AsyncTask asyncTask,
                     CustomDialog customDialog){
        this.context = context;
        this.asyncTask = asyncTask;
        this.customDialog = customDialog;
    }

    /**
     * Takes no input, so the body is always {"type":"SportList"}. The reply array is read under
     * the different key SportsList.
     */
    private String generateJson(){
        String jsonRequest = "";
        JSONObject jsRequest;
        try{
            jsRequest = new JSONObject();
            jsRequest.put("type", "SportList");
            jsonRequest = jsRequest.toString();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return jsonRequest;
    }

    /**
     * Returns null on malformed JSON or on an entry without sport or sport_name. It returns an
     * empty list when SportsList is missing, and otherwise the entries in reply order. One bad
     * entry discards the whole list, not just that item.
     */
    public ArrayList<LeadersSportsPojo> parseJson(String jsonString){
        ArrayList<LeadersSportsPojo> sportsList = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray sportsArray = jsonObject.optJSONArray("SportsList");
            sportsList = new ArrayList<>();
            if (sportsArray != null) {

                for (int i = 0; i < sportsArray.length(); i++) {
                    JSONObject sportsJsonObj = sportsArray.getJSONObject(i);

                    LeadersSportsPojo sportspojo = new LeadersSportsPojo();

                    String sport = sportsJsonObj.getString("sport");
                    sportspojo.setSport(sport);
                    String sport_name = sportsJsonObj.getString("sport_name");
                    sportspojo.setSport_name(sport_name);
                    sportsList.add(sportspojo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return sportsList;
    }

    /**
     * Like WSLeaders.execute, null means an empty or unparseable reply and is distinct from an
     * empty list.
     */
    public ArrayList<LeadersSportsPojo> execute(){

        ArrayList<LeadersSportsPojo> sportsList = null;

        WebServiceUtil webServiceUtil = new WebServiceUtil(asyncTask, customDialog);

        String response = webServiceUtil.postMethod(context,
                "index.php?option=com_api&format=raw&app=wssportscapping&resource=leaderboard&key=YOUR_API_KEY",
                generateJson());

        if(response != null && !response.equals("")) {
            sportsList = parseJson(response);
        }
        return sportsList;
    }
}
