/*
 * Loads one sport and its purchasable pick packages from the singlesport resource. As in the
 * single-pick call, the constructor captures login state and the stored user id once, and
 * generateJson sends {"sportid": ...} with "userid" added only for a logged-in user. parseJson
 * fills a SingleSportItem with error and message, the sport id and name, and a list of
 * SingleSportPackagePojo built from the "picks" array. execute ties request and parsing together.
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

public class WSSingleSportPackages {
    private Context context;
    private AsyncTask asyncTask;
    private CustomDialog customDialog;
    private Boolean islogin;
    private SharedPreferences sharedPreferences;
    private String user_id;



    public WSSingleSportPackages(Context context, AsyncTask asyncTask, CustomDialog mcustomDialog) {
        this.context = context;
        this.asyncTask = asyncTask;
        this.customDialog = mcustomDialog;

        // Read once per instance; requests keep using these values even if the session changes
        // later.
        SessionManager session = new SessionManager(context);
        islogin = session.isLoggedIn();

        sharedPreferences = context.getSharedPreferences("sportsCappinsession",
                Context.MODE_PRIVATE);


        user_id = sharedPreferences.getString("userid", "");
    }


    private String generateJson(String sport_id) {

        String jsonRequest = "";
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sportid", sport_id);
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

    public SingleSportItem parseJson(String response) {

        SingleSportItem singleSportItems = new SingleSportItem();

        try {



            JSONObject jsonObject = new JSONObject(response);
                // A missing "error" counts as false; the message is kept only for error replies.
                boolean error = jsonObject.optBoolean("error");
                singleSportItems.setError(error);
                if(error)
                {
                    String message = jsonObject.optString("message","");
                    singleSportItems.setMessage(message);
                }


            // Absent on error replies, which leaves only error and message set.
            JSONObject singleSportJsonObj = jsonObject.optJSONObject("SingleSport");

                if(singleSportJsonObj != null)
                {

                    // sport_name is required whenever "SingleSport" is present. A missing or null
                    // sport_id is read as null.
                    String sport_id = singleSportJsonObj.isNull("sport_id") ? null : singleSportJsonObj.getString("sport_id");
                    String sport_Name = singleSportJsonObj.getString("sport_name");

                    // A null id is replaced by the empty string only for the "All" entry, compared
                    // without case. For example {"sport_id": null, "sport_name": "all"} gives "",
                    // while {"sport_id": null, "sport_name": "Soccer"} keeps a null id.
                    if(sport_Name!= null && sport_Name.equalsIgnoreCase("All") && sport_id == null)
                        {
                            singleSportItems.setSport_id("");
                        }
                     else {
                            singleSportItems.setSport_id(sport_id);
                    }


                    singleSportItems.setSport_name(sport_Name);

                    ArrayList<SingleSportPackagePojo> singleSportPojosList = new ArrayList<>();
                    // Optional; without it setPackagePojos is never called, and an empty array
                    // stores an empty list.
                    JSONArray picksArray = singleSportJsonObj.optJSONArray("picks");

                    if(picksArray != null)
                    {
                    for (int i = 0; i < picksArray.length(); i++)
                    {
                        JSONObject pickJsonObj = picksArray.getJSONObject(i);
                        SingleSportPackagePojo singleSportPackagePojo = new SingleSportPackagePojo();

                        // Unlike the single-pick parse, every pick field here uses getString, so
                        // one missing field aborts the whole parse and the method returns null.
                        String serviceId_singleSport = pickJsonObj.getString("service_id");
                        singleSportPackagePojo.setService_id(serviceId_singleSport);

                        String serviceName_singleSport = pickJsonObj.getString("service_name");
                        singleSportPackagePojo.setService_name(serviceName_singleSport);

                        String service_photo = pickJsonObj.getString("service_photo");
                        singleSportPackagePojo.setService_photo(service_photo);

                        String package_id = pickJsonObj.getString("package_id");
                        singleSportPackagePojo.setPackage_id(package_id);

                        String app_product_id = pickJsonObj.getString("app_product_id");
                        singleSportPackagePojo.setApp_product_id(app_product_id);

                        String package_name = pickJsonObj.getString("package_name");
                        singleSportPackagePojo.setPackage_name(package_name);

                        String package_price = pickJsonObj.getString("package_price");
                        singleSportPackagePojo.setPackage_price(package_price);

                        // pick_count is kept as a string here, with no integer conversion.
                        String pick_count = pickJsonObj.getString("pick_count");
                        singleSportPackagePojo.setPick_count(pick_count);

                        singleSportPojosList.add(singleSportPackagePojo);
                    }


                    singleSportItems.setPackagePojos(singleSportPojosList);
                    }
                }


        } catch (Exception e) {
            // Any failure, including invalid JSON, returns null, whereas a well-formed reply
            // carrying only an error flag returns a populated item.
            e.printStackTrace();
            try {
                return null;
            }catch (Exception e1 ){
                e1.printStackTrace();
            }
        }

        return singleSportItems;
    }

    /**
     * Returns null for a null or empty reply; otherwise the parse result, which is itself null for
     * a malformed reply.
     */
    public SingleSportItem execute(String sportId) {
        WebServiceUtil webServiceUtil = new WebServiceUtil(asyncTask, customDialog);

        String response = webServiceUtil.postMethod(context, "index.php?option=com_api&format=raw&app=wssportscapping&resource=singlesport&key=YOUR_API_KEY", generateJson(sportId));
        if (response == null || response.equals("")) {
            return null;
        }

        return parseJson(response);
    }
}
