/*
 * Fetches the signed-in user's subscriptions, optionally narrowed by service and sport, and turns
 * the reply into a GetYourSubscriptionObject. The constructor reads the stored user id once from
 * the sportsCappinsession preferences. execute builds the request body from that id with
 * generateJson, hands it to WebServiceUtil.postMethod for the getyoursubs resource, and passes any
 * non-empty reply to parseJson. Parsing has a side effect beyond its return value: the service and
 * sport filter lists found in the reply are handed to the SportsCappingApplication instance
 * through setServiceList and setSportList.
 */
package com.application.sportscapping.webservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.application.sportscapping.model.GetYourSubscriptionObject;
import com.application.sportscapping.model.GetYourSubscriptionPojo;
import com.application.sportscapping.model.UpcomingGameSportsPojo;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.SportsCappingApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSGetYourSubscription {

    private Context context;
    private AsyncTask asyncTask;
    private CustomDialog customDialog;
    /**
     * Read once in the constructor. If the preference is absent this is the empty string, and it
     * is still sent as userid.
     */
    private String user_id;
    private SharedPreferences sharedPreferences;

    public WSGetYourSubscription(Context context,
                                 AsyncTask asyncTask,
                                 CustomDialog customDialog) {
        this.context = context;
        this.asyncTask = asyncTask;
        this.customDialog = customDialog;

        // The file name and the userid key must match those used wherever the user id is stored,
        // or user_id falls back to the empty string.
        sharedPreferences = context.getSharedPreferences("sportsCappinsession",
                context.MODE_PRIVATE);
        user_id = sharedPreferences.getString("userid","");
    }

    /**
     * Builds the request body: userid is always present, while serviceid and sportid are added
     * only when non-null. For example, ("7", null) with stored id "42" gives
     * {"userid":"42","serviceid":"7"}. If an exception occurs, the empty string is returned and
     * execute posts it unchanged.
     */
    private String generateJson(String serviceid,String sportid){
        String jsonRequest = "";
        JSONObject jsRequest;
        try{
            jsRequest = new JSONObject();
            jsRequest.put("userid", user_id);

            if(serviceid!=null)
                jsRequest.put("serviceid", serviceid);
            if(sportid!=null)
                jsRequest.put("sportid", sportid);

            jsonRequest = jsRequest.toString();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return jsonRequest;
    }

    /**
     * Returns null when the text is not valid JSON or when any required field in the three arrays
     * is missing, because getString throws JSONException and the whole method aborts. The error
     * flag and message are copied only when error is true, and the lists are parsed regardless of
     * the flag.
     */
    private GetYourSubscriptionObject parseJson(String response){
        GetYourSubscriptionObject object = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optBoolean yields false when the key is missing or not boolean-like, so a reply
            // without error counts as success.
            boolean error = jsonObject.optBoolean("error");
            object = new GetYourSubscriptionObject();

            ArrayList<GetYourSubscriptionPojo> getSubList = new ArrayList<>();
            if(error){
                String message = jsonObject.optString("message","");
                object.setError(error);
                object.setMessage(message);
            }

            // When ViewYourSubs is absent, the result still gets an empty subscription list rather
            // than none.
            JSONObject viewSubJsonObject = jsonObject.optJSONObject("ViewYourSubs");

            if(viewSubJsonObject!=null) {
                // Service entries reuse UpcomingGameSportsPojo, with service_id stored as the
                // league id and service_name as the league name.
                JSONArray servicesArray = viewSubJsonObject.optJSONArray("ServiceList");
                if (servicesArray != null) {
                    ArrayList<UpcomingGameSportsPojo> serviceList = new ArrayList<>();
                    for (int i = 0; i < servicesArray.length(); i++) {
                        JSONObject serviceJsonObj = servicesArray.getJSONObject(i);
                        UpcomingGameSportsPojo gameSportsPojo = new UpcomingGameSportsPojo();
                        String service_id = serviceJsonObj.getString("service_id");
                        gameSportsPojo.setLeague_id(service_id);
                        String service_name = serviceJsonObj.getString("service_name");
                        gameSportsPojo.setLeague_name(service_name);

                        serviceList.add(gameSportsPojo);
                    }
                    ((SportsCappingApplication) context.getApplicationContext()).setServiceList(serviceList);
                }

                // By this point the service list is already stored on the application object. A
                // malformed sport or subscription entry later makes the method return null while
                // that stored list stays updated.
                JSONArray sportsArray = viewSubJsonObject.optJSONArray("SportList");
                if (sportsArray != null) {
                    ArrayList<UpcomingGameSportsPojo> sportList = new ArrayList<>();
                    for (int i = 0; i < sportsArray.length(); i++) {
                        JSONObject sportJsonObj = sportsArray.getJSONObject(i);
                        UpcomingGameSportsPojo gameSportsPojo = new UpcomingGameSportsPojo();
                        String sport_id = sportJsonObj.getString("sport_id");
                        gameSportsPojo.setLeague_id(sport_id);
                        String sport_name = sportJsonObj.getString("sport_name");
                        gameSportsPojo.setLeague_name(sport_name);
                        sportList.add(gameSportsPojo);
                    }
                    ((SportsCappingApplication) context.getApplicationContext()).setSportList(sportList);
                }

                // Each subscription entry needs all seven keys, or the method returns null.
                // getString also turns numbers into their string form, so a numeric id 12 becomes
                // "12".
                JSONArray subArray = viewSubJsonObject.optJSONArray("subList");

                if (subArray != null) {
                    for (int i = 0; i < subArray.length(); i++) {

                        JSONObject subJsonObj = subArray.getJSONObject(i);
                        GetYourSubscriptionPojo getSubObject = new GetYourSubscriptionPojo();
                        String service_name = subJsonObj.getString("service_name");
                        getSubObject.setService_Name(service_name);
                        String service_id = subJsonObj.getString("service_id");
                        getSubObject.setService_Id(service_id);
                        String service_photo = subJsonObj.getString("service_photo");
                        getSubObject.setService_Photo(service_photo);
                        String subscription_name = subJsonObj.getString("subscription_name");
                        getSubObject.setSubscription_name(subscription_name);
                        String sport_id = subJsonObj.getString("sport_id");
                        getSubObject.setSport_id(sport_id);
                        String sport_name = subJsonObj.getString("sport_name");
                        getSubObject.setSport_name(sport_name);
                        String subscription_last_date = subJsonObj.getString("subscription_last_date");
                        getSubObject.setSubscription_last_date(subscription_last_date);
                        getSubList.add(getSubObject);
                    }
                }
            }
            // Set even when empty, so a successful parse never leaves the subscription list unset.
            object.setGetYourPicks(getSubList);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return object;
    }

    /**
     * Returns null when postMethod gives null or an empty reply, or when parsing fails. Callers
     * must check for null before reading the error flag.
     */
    public GetYourSubscriptionObject execute(String serviceid,String sportid){

        GetYourSubscriptionObject subscriptions = null;

        WebServiceUtil webServiceUtil = new WebServiceUtil(asyncTask, customDialog);

        String response = webServiceUtil.postMethod(context,
                "index.php?option=com_api&format=raw&app=wssportscapping&resource=getyoursubs&key=YOUR_API_KEY",
                generateJson(serviceid,sportid));

        if(response != null && !response.equals("")) {

            subscriptions = parseJson(response);
        }
        return subscriptions;
    }
}
