/*
 * Requests the picks published for one user and pick group, and maps the reply into a
 * GetYourPicksObject. execute builds the request body with generateJson, posts it to the
 * getpublishpick resource and passes any non-empty reply to parseJson. Each method creates its own
 * objects, so separate calls share no parse state.
 */
package com.application.sportscapping.webservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;

import com.application.sportscapping.model.GetYourPicks;
import com.application.sportscapping.model.GetYourPicksObject;
import com.application.sportscapping.utils.CustomDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSGetPublishPicks {

	private Context context;
	private AsyncTask asyncTask;
	private CustomDialog customDialog;
	private SharedPreferences sharedPreferences;

	public WSGetPublishPicks(Context context, AsyncTask asyncTask,
			CustomDialog customDialog) {
		this.context = context;
		this.asyncTask = asyncTask;
		this.customDialog = customDialog;
		sharedPreferences = context.getSharedPreferences(
				"sportsCappinsession", Context.MODE_PRIVATE);

	}

	/**
	 * Builds a body such as {"userid":5,"pickgroupid":2}. If building fails, it returns an empty
	 * string.
	 */
	private String generateJson(int userid, int pickgroupid) {
		String post = "";
		try {
			JSONObject jsRequest = new JSONObject();
			jsRequest.put("userid", userid);
			jsRequest.put("pickgroupid", pickgroupid);
			post = jsRequest.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return post;
	}

	/**
	 * The error flag and message are copied only when error is true. Any PublishPick entries are
	 * still parsed either way. A missing PublishPick array gives an empty list. A missing key in
	 * any entry returns null for the whole reply.
	 */
	private GetYourPicksObject parseJson(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			boolean error = jsonObject.optBoolean("error");
			GetYourPicksObject object = new GetYourPicksObject();
			ArrayList<GetYourPicks> getPicksList = new ArrayList<GetYourPicks>();
			if (error) {
				String message = jsonObject.optString("message", "");
				object.setError(error);
				object.setMessage(message);
			}
			JSONArray picksArray = jsonObject.optJSONArray("PublishPick");
			if (picksArray != null) {
				for (int i = 0; i < picksArray.length(); i++) {
					JSONObject picksJsonObj = picksArray.getJSONObject(i);
					GetYourPicks getPicksObject = new GetYourPicks();
					String service_name = picksJsonObj
							.getString("service_name");
					getPicksObject.setService_name(service_name);
					String service_id = picksJsonObj.getString("service_id");
					getPicksObject.setService_id(service_id);
					String service_photo = picksJsonObj
							.getString("service_photo");
					getPicksObject.setService_photo(service_photo);
					String top_play = picksJsonObj.getString("top_play");
					getPicksObject.setTop_play(top_play);
					String event_date = picksJsonObj.getString("event_date");
					getPicksObject.setEvent_date(event_date);
					String event_time = picksJsonObj.getString("event_time");
					getPicksObject.setEvent_time(event_time);
					String sport_name = picksJsonObj.getString("sport_name");
					getPicksObject.setSport_name(sport_name);
					String event_name = picksJsonObj.getString("event_name");
					getPicksObject.setEvent_name(event_name);
					String winner = picksJsonObj.getString("winner");
					// Converts HTML to plain text, removing tags and decoding entities. The same
					// is done for event_desc.
					winner = Html.fromHtml(winner).toString();
					getPicksObject.setWinner(winner);
					String event_desc = picksJsonObj.getString("event_desc");
					event_desc = Html.fromHtml(event_desc).toString();
					getPicksObject.setEvent_desc(event_desc);
					getPicksList.add(getPicksObject);
				}
			}
			object.setGetYourPicks(getPicksList);
			return object;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null when the reply is null or empty, or when the JSON cannot be parsed.
	 */
	public GetYourPicksObject execute(int userid, int pickgroupid) {
		String getpublishpick = "index.php?&option=com_api&format=raw&app=wssportscapping&resource=getpublishpick&key=YOUR_API_KEY";
		WebServiceUtil wsutil = new WebServiceUtil(asyncTask, customDialog);
		String requestString = generateJson(userid, pickgroupid);
		String response = wsutil.postMethod(context, getpublishpick,
				requestString);
		GetYourPicksObject object = null;
		if (response != null && !response.equals("")) {
			object = parseJson(response);
		}
		return object;

	}
}
