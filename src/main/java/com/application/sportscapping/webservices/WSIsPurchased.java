/*
 * Asks the server whether a user already owns a product and reports the answer as an IsPurchased.
 * execute posts the two ids from generateJson to the ispurchased resource via WebServiceUtil and
 * parses any non-empty reply with parseJson.
 */
package com.application.sportscapping.webservices;

import android.content.Context;
import android.os.AsyncTask;

import com.application.sportscapping.model.IsPurchased;
import com.application.sportscapping.utils.CustomDialog;

import org.json.JSONObject;

public class WSIsPurchased {

    private Context context;
    private AsyncTask asyncTask;
    private CustomDialog customDialog;

    public WSIsPurchased(Context context,
                         AsyncTask asyncTask,
                         CustomDialog customDialog) {
        this.context = context;
        this.asyncTask = asyncTask;
        this.customDialog = customDialog;
    }

    /**
     * The caller supplies user_id here instead of it being read from preferences. The keys are
     * user_id and product_id, not the userid used by the other requests. A null argument drops
     * that key from the body.
     */
    private String generateJson(String user_id,String product_id){
        String jsonRequest = "";
        JSONObject jsRequest;
        try{
            jsRequest = new JSONObject();
            jsRequest.put("user_id", user_id);
            jsRequest.put("product_id", product_id);
            jsonRequest = jsRequest.toString();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return jsonRequest;
    }

    /**
     * Catches every Exception, not only JSONException, and returns null in that case. A missing
     * isPurchased key reads as false, so an error reply is also reported as not purchased; check
     * the error flag first.
     */
    public IsPurchased parseJson(String response) {
        IsPurchased isPurchasedobj = null;
        try {

            isPurchasedobj = new IsPurchased();

            JSONObject jsonObject = new JSONObject(response);
            boolean error = jsonObject.optBoolean("error");
            isPurchasedobj.setError(error);
            if (error) {
                String message = jsonObject.optString("message", "");
                isPurchasedobj.setMessage(message);
            }
            boolean isPurchase = jsonObject.optBoolean("isPurchased");
            isPurchasedobj.setPurchased(isPurchase);
        } catch (Exception e) {
            e.printStackTrace();
            isPurchasedobj = null;
        }
        return isPurchasedobj;
    }

    public IsPurchased execute(String user_id,String product_id){

        IsPurchased isPurchased = null;

        WebServiceUtil webServiceUtil = new WebServiceUtil(asyncTask, customDialog);

        String response = webServiceUtil.postMethod(context,
                "index.php?option=com_api&format=raw&app=wssportscapping&resource=ispurchased&key=YOUR_API_KEY",
                generateJson(user_id,product_id));

        if(response != null && !response.equals("")) {

            isPurchased = parseJson(response);
        }
        return isPurchased;
    }
}
