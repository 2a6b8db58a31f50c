/*
 * Fetches the leaderboard of handicappers for one sport and returns it as a list of BestCapper
 * rows. execute builds the body with generateJson, posts it to the leaderboard resource through
 * WebServiceUtil and hands any non-empty reply to parseJson. No state is shared beyond the objects
 * given to the constructor.
 */
package com.application.sportscapping.webservices;

import android.content.Context;
import android.os.AsyncTask;

import com.application.sportscapping.model.homedetailpojo.BestCapper;
import com.application.sportscapping.utils.CustomDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSLeaders {

    private Context context;
    private AsyncTask asyncTask;
    private CustomDialog customDialog;

    public WSLeaders(Context context,
                         AsyncTask asyncTask,
                         CustomDialog customDialog){
        this.context = context;
        this.asyncTask = asyncTask;
        this.customDialog = customDialog;
    }

    /**
     * A null sport is replaced by the empty string before put, because org.json would otherwise
     * drop the key. The body therefore always carries a sport key, for example {"sport":""} for
     * null.
     */
    private String generateJson(String sport){
        String jsonRequest = "";
        JSONObject jsRequest;
        try{
            jsRequest = new JSONObject();
            if(sport==null)
                sport ="";
            jsRequest.put("sport", sport);

            jsonRequest = jsRequest.toString();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return jsonRequest;
    }

    /**
     * Three outcomes are possible. It returns null when the reply is malformed or an entry lacks
     * any of the five keys, and an empty list when Leaderboard is absent or empty. Otherwise it
     * returns one BestCapper per entry, in reply order.
     */
    public ArrayList<BestCapper> parseJson(String jsonString){
        ArrayList<BestCapper> leaders = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray leadersArray = jsonObject.optJSONArray("Leaderboard");
            leaders = new ArrayList<>();
            if (leadersArray != null) {

                for (int i = 0; i < leadersArray.length(); i++) {

                    JSONObject leaderJsonObj = leadersArray.getJSONObject(i);

                    BestCapper bestCapper = new BestCapper();

                    String service_id = leaderJsonObj.getString("service_id");
                    bestCapper.setServiceId(service_id);
                    String service_name = leaderJsonObj.getString("service_name");
                    bestCapper.setServiceName(service_name);
                    // record, units and wins_percent stay as strings. Numeric values are turned
                    // into text by getString, so 12.5 becomes "12.5".
                    String record = leaderJsonObj.getString("record");
                    bestCapper.setRecord(record);
                    String units = leaderJsonObj.getString("units");
                    bestCapper.setUnit(units);
                    String wins_percent = leaderJsonObj.getString("wins_percent");
                    bestCapper.setWins_percent(wins_percent);

                    leaders.add(bestCapper);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return leaders;
    }

    /**
     * Here null means no usable reply, as opposed to the empty list parseJson returns for a reply
     * without entries.
     */
    public ArrayList<BestCapper> execute(String sport){

        ArrayList<BestCapper> leaders = null;

        WebServiceUtil webServiceUtil = new WebServiceUtil(asyncTask, customDialog);

        String response = webServiceUtil.postMethod(context,
                "index.php?option=com_api&format=raw&app=wssportscapping&resource=leaderboard&key=YOUR_API_KEY",
                generateJson(sport));

        if(response != null && !response.equals("")) {
            leaders = parseJson(response);
        }
        return leaders;
    }
}
