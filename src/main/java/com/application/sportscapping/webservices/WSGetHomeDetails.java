/*
 * Fetches the home-screen data and turns it into a SportsPojo with best cappers, upcoming games
 * and free picks. execute posts to the gethome resource through WebServiceUtil and hands any
 * non-empty reply to parseJson. The games under UpcomingGames come in two groups, hasPicks and
 * noPicks. getUpcomingGames builds each game, compareDate sorts each group, and the sorted
 * hasPicks games are placed ahead of the noPicks games in one list. The per-group lists and the
 * combined list live in instance fields that parseJson fills as it goes.
 */
package com.application.sportscapping.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;

import com.application.sportscapping.model.homedetailpojo.BestCapper;
import com.application.sportscapping.model.homedetailpojo.FreePick;
import com.application.sportscapping.model.homedetailpojo.SportsPojo;
import com.application.sportscapping.model.homedetailpojo.TodaysGames;
import com.application.sportscapping.utils.CustomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class WSGetHomeDetails {

	private Context context;
	AsyncTask asyncTask;
	CustomDialog customDialog;
	/**
	 * todaysGamesList is rebuilt on every parseJson call. hasPickList and noPicksList are created
	 * only when their group is present in the reply.
	 */
	ArrayList<TodaysGames> todaysGamesList, hasPickList, noPicksList;

	public WSGetHomeDetails(Context context, AsyncTask asyncTask,
			CustomDialog customDialog) {
		this.context = context;
		this.asyncTask = asyncTask;
		this.customDialog = customDialog;
	}

	/**
	 * The whole parse sits in one try block. A missing BestCappers or FreePicks array, or a
	 * missing key in any of their entries, throws and returns null rather than a partial result.
	 * UpcomingGames is optional.
	 */
	public SportsPojo parseJson(String response) {
		SportsPojo data = null;
		try {
			data = new SportsPojo();
			ArrayList<BestCapper> bestCappersList = new ArrayList<BestCapper>();
			todaysGamesList = new ArrayList<TodaysGames>();
			ArrayList<FreePick> freePicksList = new ArrayList<FreePick>();
			JSONObject jsonObject = new JSONObject(response);
			JSONArray bestCappersArray = jsonObject.getJSONArray("BestCappers");
			for (int i = 0; i < bestCappersArray.length(); i++) {
				JSONObject bestCapperObj = bestCappersArray.getJSONObject(i);
				BestCapper bestCapper = new BestCapper();
				String serviceId_bestCapper = bestCapperObj
						.getString("service_id");
				bestCapper.setServiceId(serviceId_bestCapper);
				String serviceName_bestCapper = bestCapperObj
						.getString("service_name");
				bestCapper.setServiceName(serviceName_bestCapper);
				String service_photo = bestCapperObj.getString("service_photo");
				bestCapper.setServicePhoto(service_photo);
				String unit = bestCapperObj.getString("unit");
				bestCapper.setUnit(unit);
				String since_date = bestCapperObj.getString("since_date");
				bestCapper.setSinceDate(since_date);
				bestCappersList.add(bestCapper);

			}

			// optJSONObject returns null when UpcomingGames is absent, and todaysGamesList then
			// stays empty.
			JSONObject gamesJsonObj = jsonObject
					.optJSONObject("UpcomingGames");
			if (gamesJsonObj != null) {

				JSONObject hasPicksObj = gamesJsonObj.optJSONObject("hasPicks");
				if (hasPicksObj != null) {
					hasPickList = new ArrayList<TodaysGames>();
					// Each key of hasPicks names an array of games. Games from every key go into
					// one list, so the order of the keys does not affect the final order.
					for (Iterator iterator = hasPicksObj.keys(); iterator
							.hasNext();) {
						String key = (String) iterator.next();

						JSONArray hasPicksArray = hasPicksObj.getJSONArray(key);
						for (int i = 0; i < hasPicksArray.length(); i++) {

							JSONObject gamesJsonObject = hasPicksArray
									.getJSONObject(i);
							TodaysGames gamesHasPick = getUpcomingGames(gamesJsonObject);
							// A game that fails in getUpcomingGames comes back as null and is
							// dropped; the rest of the parse continues.
							if(gamesHasPick != null){
								hasPickList.add(gamesHasPick);
							}
						}

					}
					// The sort runs once, after the games under every key have been collected.
					compareDate(hasPickList);
				}

				JSONObject noPicksObj = gamesJsonObj.optJSONObject("noPicks");
				if (noPicksObj != null) {
					noPicksList = new ArrayList<TodaysGames>();
					for (Iterator iterator = noPicksObj.keys(); iterator
							.hasNext();) {
						String key = (String) iterator.next();
						JSONArray noPicksArray = noPicksObj.getJSONArray(key);
						for (int i = 0; i < noPicksArray.length(); i++) {

							JSONObject gamesJsonObject = noPicksArray
									.getJSONObject(i);
							TodaysGames gamesNoPick = getUpcomingGames(gamesJsonObject);
							if(gamesNoPick != null ){
								noPicksList.add(gamesNoPick);
							}
						}

					}
					compareDate(noPicksList);
				}
				
				// The concatenation keeps the groups apart. For example, hasPicks games at 18:00
				// and 20:00 plus a noPicks game at 17:00 give 18:00, 20:00, 17:00.
				if(hasPickList != null){
					todaysGamesList.addAll(hasPickList);
				}
				if(noPicksList != null){
					todaysGamesList.addAll(noPicksList);
				}
				
			}

			JSONArray freePicksArray = jsonObject.getJSONArray("FreePicks");
			for (int i = 0; i < freePicksArray.length(); i++) {
				FreePick freePick = new FreePick();
				JSONObject freePicObj = freePicksArray.getJSONObject(i);
				String event_title = freePicObj.getString("event_title");
				freePick.setEventTitle(event_title);
				String event_date = freePicObj.getString("event_date");
				freePick.setEventDate(event_date);
				String service_id = freePicObj.getString("service_id");
				freePick.setServiceId(service_id);
				String service_name = freePicObj.getString("service_name");
				freePick.setServiceName(service_name);
				String pick_name = freePicObj.getString("pick_name");
				freePick.setPickName(pick_name);
				// Html.fromHtml turns the HTML in the description into plain text, with tags
				// removed and entities decoded.
				String pick_description = Html.fromHtml(freePicObj.getString("pick_description")).toString();
				freePick.setPickDescription(pick_description);
				String winner = Html.fromHtml(freePicObj.getString("winner")).toString();
				freePick.setWinner(winner);
				freePicksList.add(freePick);

			}
			data.setBestCappers(bestCappersList);
			data.setTodaysGames(todaysGamesList);
			data.setFreePicks(freePicksList);
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}

		return data;
	}

	/**
	 * Returns null when the reply is null or empty, or when parseJson fails.
	 */
	public SportsPojo execute() {
		String getHomeDetailApi = "index.php?option=com_api&format=raw&app=wssportscapping&resource=gethome&key=YOUR_API_KEY";
		WebServiceUtil wsutil = new WebServiceUtil(asyncTask, customDialog);
		String response = wsutil.postMethod(context, getHomeDetailApi);
		SportsPojo data = null;
		if (response != null && !response.equals("")) {
			data = parseJson(response);
		}

		return data;
	}

	/**
	 * Maps one game object to a TodaysGames and rewrites game_time from 24-hour to 12-hour form.
	 * In an English locale, "18:30:00" becomes "06:30 PM". A missing key or an unparseable time
	 * returns null.
	 */
	private TodaysGames getUpcomingGames(JSONObject gamesJsonObject) {
		TodaysGames gamesPojo;
		try {
			gamesPojo = new TodaysGames();
			String game_id = gamesJsonObject.getString("game_id");
			gamesPojo.setGameId(game_id);
			String game_time = gamesJsonObject.getString("game_time");
			SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a");
			SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm:ss");
			Date _24HourDate = _24HourSDF.parse(game_time);
			game_time = _12HourSDF.format(_24HourDate);
			gamesPojo.setGameTime(game_time);
			String sport_id = gamesJsonObject.getString("sport_id");
			gamesPojo.setSportId(sport_id);
			String sport_name = gamesJsonObject.getString("sport_name");
			gamesPojo.setSportName(sport_name);
			String away_name = gamesJsonObject.getString("away_name");
			gamesPojo.setAwayName(away_name);
			String away_rot = gamesJsonObject.getString("away_rot");
			gamesPojo.setAwayRot(away_rot);
			String home_name = gamesJsonObject.getString("home_name");
			gamesPojo.setHomeName(home_name);
			String home_rot = gamesJsonObject.getString("home_rot");
			gamesPojo.setHomeRot(home_rot);
			// getInt accepts a JSON number or a numeric string; anything else throws
			// JSONException.
			int picks_count = gamesJsonObject.getInt("picks_count");
			gamesPojo.setPicksCount(picks_count);
			String date_time = gamesJsonObject.getString("date_time");
			gamesPojo.setDateTime(date_time);

			return gamesPojo;

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return null;

		

	}

	/**
	 * Repeated adjacent-swap passes sort the list by date_time in ascending order, with equal
	 * times ordered by picks count in ascending order. The pass length comes from the
	 * todaysGamesList field, while the reads and swaps act on the parameter. A pair whose dates
	 * fail to parse is left in place.
	 */
	private void sortGamesList(ArrayList<TodaysGames> todaysGamesList) {
		String dateTime1 = null;
		String dateTime2 = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		int k;
		int len = this.todaysGamesList.size();
		for (int i = len; i >= 0; i--) {
			for (int j = 0; j < len - 1; j++) {
				k = j + 1;
				dateTime1 = todaysGamesList.get(j).getDateTime();
				dateTime2 = todaysGamesList.get(k).getDateTime();
				try {
					Date d1 = sdf.parse(dateTime1);
					Date d2 = sdf.parse(dateTime2);
					if (d1.compareTo(d2) > 0) {
						swapGames(j, k, todaysGamesList);
					} else if (d1.compareTo(d2) >= 0) {
						if (d1.compareTo(d2) == 0) {
							if (todaysGamesList.get(j).getPicksCount() > todaysGamesList
									.get(k).getPicksCount())
								swapGames(j, k, todaysGamesList);
						}
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Sorts the list in place, oldest date_time first. For example, two games with the same
	 * date_time and picks counts 3 and 1 end up in the order 1, 3. If either date fails to parse,
	 * the comparator returns 0 and treats the pair as equal.
	 */
	private void compareDate(ArrayList<TodaysGames> todaysGamesList) {
		Collections.sort(todaysGamesList, new Comparator<TodaysGames>() {
			public int compare(TodaysGames game1, TodaysGames game2) {
				String dateTime1 = null;
				String dateTime2 = null;
				// A new formatter is created for every comparison, so no SimpleDateFormat is
				// shared between calls.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");

				Date d1, d2;
				int result = 0;
				dateTime1 = game1.getDateTime();
				dateTime2 = game2.getDateTime();

				try {
					d1 = sdf.parse(dateTime1);
					d2 = sdf.parse(dateTime2);
					if (d1.compareTo(d2) == 0) {
						int pickCount1 = game1.getPicksCount();
						int pickCount2 = game2.getPicksCount();
						return pickCount1 > pickCount2 ? 1
								: pickCount1 < pickCount2 ? -1 : 0;
					} else {
						return result = d1.compareTo(d2);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
					return result;
				

			}
		});

	}

	/**
	 * Exchanges the elements at indices i and j in place.
	 */
	private void swapGames(int i, int j, ArrayList<TodaysGames> todaysGamesList) {
		TodaysGames temp;
		temp = todaysGamesList.get(i);
		TodaysGames game2 = todaysGamesList.get(j);

		todaysGamesList.set(i, game2);
		todaysGamesList.set(j, temp);

	}

}
