/*
 * Loads one handicapper's profile together with the paid packages and free picks on offer, for the
 * service id the caller passes. The constructor captures the login state from SessionManager and
 * the stored user id, and generateJson adds that id to the request only when logged in. execute
 * posts the body to the capperpick resource through WebServiceUtil, and parseJson maps the
 * CrapperPicks section into a HandicapperDetailPojo. Text fields that may contain HTML go through
 * Html.fromHtml, so the stored values are plain text.
 */
package com.application.sportscapping.webservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;

import com.application.sportscapping.model.HandicapperDetailPojo;
import com.application.sportscapping.model.SingleSportPackagePojo;
import com.application.sportscapping.model.homedetailpojo.FreePick;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSHandicapper {

    private Context context;
    private AsyncTask asyncTask;
    private CustomDialog customDialog;
    /**
     * Captured once at construction, so a login or logout after this object is built is not
     * reflected in its requests.
     */
    private Boolean islogin;
    private String user_id;
    private SharedPreferences sharedPreferences;

    public WSHandicapper(Context context,
                         AsyncTask asyncTask,
                         CustomDialog customDialog) {
        this.context = context;
        this.asyncTask = asyncTask;
        this.customDialog = customDialog;
        SessionManager sessionManager = new SessionManager(context);
        islogin = sessionManager.isLoggedIn();

        sharedPreferences = context.getSharedPreferences("sportsCappinsession",
                context.MODE_PRIVATE);
        user_id = sharedPreferences.getString("userid", "");
    }

    /**
     * With service_id "15" and logged-in user "42", the body is {"serviceid":"15","userid":"42"}.
     * When logged out it holds only serviceid. org.json removes a key whose value is null, so a
     * null service_id yields no serviceid entry.
     */
    private String generateJson(String service_id){
        String jsonRequest = "";
        JSONObject jsRequest;
        try{
            jsRequest = new JSONObject();
            jsRequest.put("serviceid", service_id);

            if(islogin) {
                jsRequest.put("userid", user_id);
            }

            jsonRequest = jsRequest.toString();

        }
        catch(Exception e){
            e.printStackTrace();
        }
        return jsonRequest;
    }

    /**
     * Returns null when the reply is not JSON or when any required key inside handicapperDetails,
     * picks or freePicks is missing, because getString throws JSONException. Unlike the
     * subscription parser, error is always copied, so false is recorded explicitly for a
     * successful reply.
     */
    private HandicapperDetailPojo parseJson(String jsonString){
        HandicapperDetailPojo handicapperDetailPojo = null;
        try {


            handicapperDetailPojo = new HandicapperDetailPojo();
            JSONObject jsonObject = new JSONObject(jsonString);
            boolean error = jsonObject.optBoolean("error");
            handicapperDetailPojo.setError(error);
            if(error){
                String message = jsonObject.optString("message","");
                handicapperDetailPojo.setMessage(message);
            }
            // If CrapperPicks is absent, the result carries only the error flag and message, and
            // the package and free pick lists are never set.
            JSONObject capperPicksJsonObj = jsonObject.optJSONObject("CrapperPicks");

            if(capperPicksJsonObj!=null) {

                JSONObject handicapperDetailJsonObj = capperPicksJsonObj.optJSONObject("handicapperDetails");
                String service_id = handicapperDetailJsonObj.getString("service_id");
                handicapperDetailPojo.setService_id(service_id);
                String service_name = handicapperDetailJsonObj.getString("service_name");
                handicapperDetailPojo.setService_name(service_name);
                String service_photo = handicapperDetailJsonObj.getString("service_photo");
                handicapperDetailPojo.setService_photo(service_photo);
                String service_promo = handicapperDetailJsonObj.getString("service_promo");
                // fromHtml parses tags and entities into styled text and toString drops the
                // styling. For example, "<b>Top</b> &amp; more" is stored as "Top & more".
                service_promo = Html.fromHtml(service_promo).toString();
                handicapperDetailPojo.setService_promo(service_promo);

                JSONArray picksJsonArray = capperPicksJsonObj.optJSONArray("picks");
                // Created before the null check, so a missing picks array stores an empty list
                // rather than leaving the list unset.
                ArrayList<SingleSportPackagePojo> packagePojoList = new ArrayList<>();
                if (picksJsonArray != null) {

                    for (int i = 0; i < picksJsonArray.length(); i++) {
                        SingleSportPackagePojo packagePojo = new SingleSportPackagePojo();

                        JSONObject picksObject = picksJsonArray.getJSONObject(i);
                        String package_id = picksObject.getString("package_id");
                        packagePojo.setPackage_id(package_id);
                        // app_product_id and package_price are kept exactly as sent. Nothing here
                        // converts the price to a number.
                        String app_product_id = picksObject.getString("app_product_id");
                        packagePojo.setApp_product_id(app_product_id);
                        String package_price = picksObject.getString("package_price");
                        packagePojo.setPackage_price(package_price);
                        String package_name = picksObject.getString("package_name");
                        package_name = Html.fromHtml(package_name).toString();
                        packagePojo.setPackage_name(package_name);
                        String package_desc = picksObject.getString("package_desc");
                        package_desc = Html.fromHtml(package_desc).toString();
                        packagePojo.setPackage_desc(package_desc);
                        String pick_count = picksObject.getString("pick_count");
                        pick_count = Html.fromHtml(pick_count).toString();
                        packagePojo.setPick_count(pick_count);

                        packagePojoList.add(packagePojo);
                    }
                }

                handicapperDetailPojo.setPackagePojos(packagePojoList);

                JSONArray freePicksJsonArray = capperPicksJsonObj.optJSONArray("freePicks");

                // Same rule as the package list: an absent freePicks array still stores an empty
                // list.
                ArrayList<FreePick> freePicks = new ArrayList<>();
                if (freePicksJsonArray != null) {
                    for (int i = 0; i < freePicksJsonArray.length(); i++) {
                        JSONObject freePicksObject = freePicksJsonArray.getJSONObject(i);

                        FreePick freePick = new FreePick();
                        String event_title = freePicksObject.getString("event_title");
                        freePick.setEventTitle(event_title);
                        String event_date = freePicksObject.getString("event_date");
                        freePick.setEventDate(event_date);
                        String pick_name = freePicksObject.getString("pick_name");
                        freePick.setPickName(pick_name);
                        String pick_description = freePicksObject.getString("pick_description");
                        pick_description = Html.fromHtml(pick_description).toString();
                        freePick.setPickDescription(pick_description);
                        String winner = freePicksObject.getString("winner");
                        winner = Html.fromHtml(winner).toString();
                        freePick.setWinner(winner);
                        // remaining_time and event_date are copied unchanged, and no date parsing
                        // happens here.
                        String remaining_time = freePicksObject.getString("remaining_time");
                        freePick.setRemaining_time(remaining_time);
                        freePicks.add(freePick);
                    }
                }
                handicapperDetailPojo.setFreePicks(freePicks);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return handicapperDetailPojo;
    }

    /**
     * Returns null both for a null or empty reply and for a parse failure. The caller cannot tell
     * from a null result which of these happened.
     */
    public HandicapperDetailPojo execute(String service_id){

        HandicapperDetailPojo handicapperDetail = null;

        WebServiceUtil webServiceUtil = new WebServiceUtil(asyncTask, customDialog);

        String response = webServiceUtil.postMethod(context,
                "index.php?option=com_api&format=raw&app=wssportscapping&resource=capperpick&key=YOUR_API_KEY",
                generateJson(service_id));

        if(response != null && !response.equals("")) {

            handicapperDetail = parseJson(response);
        }
        return handicapperDetail;
    }
}
