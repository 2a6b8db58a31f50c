/*
 * Fetches the current user's picks, optionally filtered by service and sport. While parsing, it
 * also stores the service and sport lists on the SportsCappingApplication object. The constructor
 * reads userid from the "sportsCappinsession" preferences once. generateJson puts that id and the
 * filters into the request body, execute posts it to the getyourpicks resource, and parseJson
 * builds the GetYourPicksObject. The lists on the application object are a side effect that other
 * screens can read.
 */
package com.application.sportscapping.webservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;

import com.application.sportscapping.model.GetYourPicks;
import com.application.sportscapping.model.GetYourPicksObject;
import com.application.sportscapping.model.UpcomingGameSportsPojo;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.SportsCappingApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSGetYourPicks {

	private Context context;
	private AsyncTask asyncTask;
	private CustomDialog customDialog;
	private SharedPreferences sharedPreferences;
	private String user_id;

	public WSGetYourPicks(Context context, AsyncTask asyncTask,
			CustomDialog customDialog) {
		this.context = context;
		this.asyncTask = asyncTask;
		this.customDialog = customDialog;
		sharedPreferences = context.getSharedPreferences(
				"sportsCappinsession", Context.MODE_PRIVATE);
		// The user id is fixed at construction and is an empty string if no id was saved. A change
		// to the stored id reaches only instances created afterwards.
		user_id = sharedPreferences.getString("userid", "");
	}

	/**
	 * A null filter is left out of the body. For example, generateJson(null, "4") gives
	 * {"userid":"…","sportid":"4"} with no serviceid key.
	 */
	private String generateJson(String service_id, String sport_id) {
		String post = "";
		try {
			JSONObject jsRequest = new JSONObject();
			jsRequest.put("userid", user_id);
			if (service_id != null) {
				jsRequest.put("serviceid", service_id);
			}
			if (sport_id != null) {
				jsRequest.put("sportid", sport_id);
			}
			post = jsRequest.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return post;
	}

	private GetYourPicksObject parseJson(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			boolean error = jsonObject.optBoolean("error");
			GetYourPicksObject object = new GetYourPicksObject();
			ArrayList<GetYourPicks> getPicksList = new ArrayList<GetYourPicks>();
			// The error flag and message are copied only when error is true. Lists in the same
			// reply are still parsed.
			if (error) {
				String message = jsonObject.optString("message", "");
				object.setError(error);
				object.setMessage(message);
			}
			JSONObject viewPicksJsonObject = jsonObject
					.optJSONObject("ViewYourPicks");
			// If ViewYourPicks is missing, no application lists change and the result holds an
			// empty pick list.
			if (viewPicksJsonObject != null) {
				JSONArray servicesArray = viewPicksJsonObject
						.optJSONArray("ServiceList");
				if (servicesArray != null) {

					// Services reuse UpcomingGameSportsPojo, with service_id in the league id
					// field and service_name in the league name field. The application's service
					// list is replaced only after every entry parses.
					ArrayList<UpcomingGameSportsPojo> serviceList = new ArrayList<UpcomingGameSportsPojo>();
					for (int i = 0; i < servicesArray.length(); i++) {
						JSONObject serviceJsonObj = servicesArray
								.getJSONObject(i);
						UpcomingGameSportsPojo gameSportsPojo = new UpcomingGameSportsPojo();
						String service_id = serviceJsonObj
								.getString("service_id");
						gameSportsPojo.setLeague_id(service_id);
						String service_name = serviceJsonObj
								.getString("service_name");
						gameSportsPojo.setLeague_name(service_name);
						serviceList.add(gameSportsPojo);
					}
					((SportsCappingApplication) context.getApplicationContext())
							.setServiceList(serviceList);
				}
				JSONArray sportsArray = viewPicksJsonObject
						.optJSONArray("SportList");
				// The sport list is stored before pickList is read. A later failure on a pick
				// entry still leaves the new service and sport lists stored, while parseJson
				// returns null.
				if (sportsArray != null) {
					ArrayList<UpcomingGameSportsPojo> sportList = new ArrayList<UpcomingGameSportsPojo>();
					for (int i = 0; i < sportsArray.length(); i++) {
						JSONObject sportJsonObj = sportsArray.getJSONObject(i);
						UpcomingGameSportsPojo gameSportsPojo = new UpcomingGameSportsPojo();
						String sport_id = sportJsonObj.getString("sport_id");
						gameSportsPojo.setLeague_id(sport_id);
						String sport_name = sportJsonObj
								.getString("sport_name");
						gameSportsPojo.setLeague_name(sport_name);
						sportList.add(gameSportsPojo);
					}
					((SportsCappingApplication) context.getApplicationContext())
							.setSportList(sportList);
				}
				JSONArray picksArray = viewPicksJsonObject
						.optJSONArray("pickList");
				// A missing pickList gives an empty list. A missing key in any pick entry aborts
				// the whole parse.
				if (picksArray != null) {
					for (int i = 0; i < picksArray.length(); i++) {
						JSONObject picksJsonObj = picksArray.getJSONObject(i);
						GetYourPicks getPicksObject = new GetYourPicks();
						String service_name = picksJsonObj
								.getString("service_name");
						getPicksObject.setService_name(service_name);
						String service_id = picksJsonObj
								.getString("service_id");
						getPicksObject.setService_id(service_id);
						String service_photo = picksJsonObj
								.getString("service_photo");
						getPicksObject.setService_photo(service_photo);
						String top_play = picksJsonObj.getString("top_play");
						getPicksObject.setTop_play(top_play);
						String event_date = picksJsonObj
								.getString("event_date");
						getPicksObject.setEvent_date(event_date);
						String event_time = picksJsonObj
								.getString("event_time");
						getPicksObject.setEvent_time(event_time);
						String sport_name = picksJsonObj
								.getString("sport_name");
						getPicksObject.setSport_name(sport_name);
						String event_name = picksJsonObj
								.getString("event_name");
						getPicksObject.setEvent_name(event_name);
						String winner = picksJsonObj.getString("winner");
						winner = Html.fromHtml(winner).toString();
						getPicksObject.setWinner(winner);
						String event_desc = picksJsonObj
								.getString("event_desc");
						// Converts HTML to plain text so the description can be shown without
						// markup; the winner field above is treated the same way.
						event_desc = Html.fromHtml(event_desc).toString();
						getPicksObject.setEvent_desc(event_desc);
						getPicksList.add(getPicksObject);

					}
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
	 * A null serviceId or sportId means no filter for that field. Returns null when the reply is
	 * null or empty, or when the JSON cannot be parsed.
	 */
	public GetYourPicksObject execute(String serviceId, String sportId) {
		String getYourPickApi = "index.php?option=com_api&format=raw&app=wssportscapping&resource=getyourpicks&key=YOUR_API_KEY";
		WebServiceUtil wsutil = new WebServiceUtil(asyncTask, customDialog);
		String requestString = generateJson(serviceId, sportId);
		String response = wsutil.postMethod(context, getYourPickApi,
				requestString);
		GetYourPicksObject object = null;
		if (response != null && !response.equals("")) {
			object = parseJson(response);
		}
		return object;

	}
}
