/*
 * Fetches upcoming games for a sport from the upcominggames resource and groups them by day for
 * display. The reply's "UpcomingGames" object holds "hasPicks" and "noPicks" groups, each keyed by
 * a date label whose value is an array of games. parseJson sorts each group's labels
 * chronologically with compareKeys, builds every game with getUpcomingGames, and orders each day's
 * games with compareDate. Each day is stored as a one-entry map under a running integer key. All
 * hasPicks days come before all noPicks days in that numbering, so the integer keys give the
 * display order.
 */
package com.application.sportscapping.webservices;

import android.content.Context;
import android.os.AsyncTask;

import com.application.sportscapping.model.homedetailpojo.TodaysGames;
import com.application.sportscapping.utils.CustomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSUpcomingGames {
    private Context context;
    private AsyncTask asyncTask;
    private CustomDialog customDialog;
    /**
     * Result of the last parseJson call, replaced by a new map on each call; its keys run from 0
     * upward without gaps.
     */
    HashMap<Integer, HashMap<String, ArrayList<TodaysGames>>> upcomingGamesMap;
    /**
     * Next outer key to assign; reset to 0 per parse and shared by the hasPicks and noPicks loops
     * so their keys never collide.
     */
    int counter = 0;

    public WSUpcomingGames(Context context, AsyncTask asyncTask, CustomDialog mcustomDialog) {
        this.context = context;
        this.asyncTask = asyncTask;
        this.customDialog = mcustomDialog;
    }

    /**
     * Sends the sport id under the key "sport"; on failure the empty string is posted.
     */
    private String generateJson(String sportId) {

        String jsonRequest = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sport", sportId);

            jsonRequest = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    public HashMap<Integer, HashMap<String, ArrayList<TodaysGames>>> parseJson(String response) {

        try {
            upcomingGamesMap = new HashMap<>();
            counter = 0;

            // Invalid JSON throws and the method returns null; a reply without "UpcomingGames"
            // gives an empty map.
            JSONObject jsonObject = new JSONObject(response);

            JSONObject gamesJsonObj = jsonObject.optJSONObject("UpcomingGames");
            if(gamesJsonObj != null)
            {
                JSONObject hasPicksObj = gamesJsonObj.optJSONObject("hasPicks");
                if(hasPicksObj != null)
                {
                    // The keys come back in no guaranteed order, so they are copied into a list
                    // and sorted before numbering.
                    Iterator<String> iterator = hasPicksObj.keys();
                    ArrayList<String> keyList = new ArrayList<>();

                    while (iterator.hasNext()) {
                        String key_has = iterator.next();
                        keyList.add(key_has);
                    }

                    compareKeys(keyList);


                    for (String key: keyList)
                    {
                        // Each date label must map to an array; anything else throws and discards
                        // the whole result.
                        JSONArray hasPicksArray = hasPicksObj.getJSONArray(key);

                        HashMap<String, ArrayList<TodaysGames>> hasGamesMap = new HashMap<>();
                        ArrayList<TodaysGames> hasPickList = new ArrayList<>();

                        for(int i = 0; i < hasPicksArray.length(); i++)
                        {
                            // Malformed entries come back null and are skipped, so a day can end
                            // up with an empty list that still takes a key.
                            TodaysGames gamesHasPick = getUpcomingGames(hasPicksArray.optJSONObject(i));
                            if(gamesHasPick != null)
                            hasPickList.add(gamesHasPick);
                        }

                        compareDate(hasPickList);

                        hasGamesMap.put(key, hasPickList);
                        // For example, two hasPicks days and one noPicks day give keys 0 and 1 to
                        // the hasPicks days in date order and key 2 to the noPicks day.
                        upcomingGamesMap.put(counter, hasGamesMap);
                        counter++;

                    }



                }

                JSONObject noPicksObj = gamesJsonObj.optJSONObject("noPicks");
                if(noPicksObj != null)
                {
                    Iterator<String> iterator = noPicksObj.keys();
                    ArrayList<String> keyList = new ArrayList<>();

                    while (iterator.hasNext()) {
                        String key_no = iterator.next();
                        keyList.add(key_no);
                    }

                    compareKeys(keyList);

                    for (String key: keyList) {
                        JSONArray noPicksArray = noPicksObj.getJSONArray(key);
                        HashMap<String, ArrayList<TodaysGames>> noGamesMap = new HashMap<>();
                        ArrayList<TodaysGames>  noPicksList = new ArrayList<>();

                        for(int i = 0; i < noPicksArray.length(); i++)
                        {
                            TodaysGames gamesNoPick = getUpcomingGames(noPicksArray.optJSONObject(i));
                            if(gamesNoPick != null)
                                noPicksList.add(gamesNoPick);
                        }

                        compareDate(noPicksList);

                        noGamesMap.put(key, noPicksList);
                        upcomingGamesMap.put(counter, noGamesMap);
                        counter++;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            try {
                return null;
            }catch (Exception e1 ){
                e1.printStackTrace();
            }
        }
        return upcomingGamesMap;
    }

    /**
     * Posts {"sport": sportId}; a null or empty reply returns null without parsing.
     */
    public HashMap<Integer, HashMap<String, ArrayList<TodaysGames>>> execute(String sportId) {
        WebServiceUtil webServiceUtil = new WebServiceUtil(asyncTask, customDialog);

        String response = webServiceUtil.postMethod(context, "index.php?option=com_api&format=raw&app=wssportscapping&resource=upcominggames&key=YOUR_API_KEY", generateJson(sportId));
        if (response == null || response.equals("")) {
            return null;
        }

        return parseJson(response);
    }


    /**
     * Builds one game, or returns null if the entry is not an object, a required field is
     * missing or game_time is not "HH:mm:ss". For example, "18:30:00" becomes "06:30 PM".
     */
    private TodaysGames getUpcomingGames(JSONObject gamesJsonObject) {
        // optJSONObject yields null for array slots that aren't objects, and those slots are
        // dropped by the caller.
        if (gamesJsonObject == null) {
            return null;
        }
        try{

            TodaysGames games = new TodaysGames();

            String game_id = gamesJsonObject.getString("game_id");
            games.setGameId(game_id);

            String game_time = gamesJsonObject.getString("game_time");
            // Both patterns use the device's default locale, so the AM/PM marker text follows it.
            SimpleDateFormat twelveHourFormat = new SimpleDateFormat("hh:mm a");
            SimpleDateFormat twentyFourHourFormat = new SimpleDateFormat("HH:mm:ss");
            // The parsed Date carries only the time of day; the calendar date comes from date_time
            // instead.
            Date twentyFourHourDate = twentyFourHourFormat.parse(game_time);
            game_time = twelveHourFormat.format(twentyFourHourDate);
            games.setGameTime(game_time);

            String sport_id = gamesJsonObject.getString("sport_id");
            games.setSportId(sport_id);

            String sport_name = gamesJsonObject.getString("sport_name");
            games.setSportName(sport_name);

            String away_name = gamesJsonObject.getString("away_name");
            games.setAwayName(away_name);

            String away_rot = gamesJsonObject.getString("away_rot");
            games.setAwayRot(away_rot);

            String home_name = gamesJsonObject.getString("home_name");
            games.setHomeName(home_name);

            String home_rot = gamesJsonObject.getString("home_rot");
            games.setHomeRot(home_rot);

            // Must be an integer; it breaks ties when sorting games that start at the same moment.
            int picks_count = gamesJsonObject.getInt("picks_count");
            games.setPicksCount(picks_count);

            String date_time = gamesJsonObject.getString("date_time");
            games.setDateTime(date_time);

            return games;

        }catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    return null;
    }

    /**
     * Sorts a day's games in place by date_time ascending, using the pattern "yyyy-MM-dd
     * HH:mm:ss". Games with equal times are ordered by picks_count ascending, so counts 5 and 2 at
     * the same moment put the game with 2 first.
     */
    private void compareDate(ArrayList<TodaysGames> gamesList) {

        Collections.sort(gamesList, new Comparator()
        {
            @Override
            public int compare(Object o1, Object o2) {

                int result = 0;

                // A new formatter is made per comparison; both values are parsed in the same
                // default time zone, so their order is unaffected by it.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String x1 = ((TodaysGames) o1).getDateTime();
                String x2 = ((TodaysGames) o2).getDateTime();
                try {
                    Date date1 = sdf.parse(x1);
                    Date date2 = sdf.parse(x2);
                    if(date1.compareTo(date2) == 0)
                    {
                        int picks_count1 = ((TodaysGames) o1).getPicksCount();
                        int picks_count2 = ((TodaysGames) o2).getPicksCount();

                        if(picks_count1 > picks_count2)
                        result = 1;
                        else if(picks_count1 < picks_count2)
                            result = -1;
                        else
                            result = 0;
                    }
                    else
                    {
                        result = date1.compareTo(date2);
                    }
                }
                 catch (ParseException e) {
                        e.printStackTrace();
                }
                // result stays 0 when either value fails to parse, so such a pair compares as
                // equal and keeps its relative order, since Collections.sort is stable.
                return result;
            }
        });
    }

    /**
     * Sorts date labels in place chronologically using the pattern "dd MMM, yyyy": a two-digit
     * day, a month name read in the default locale, a comma and a four-digit year. A label that
     * doesn't parse compares as equal to the other label.
     */
    private void compareKeys(ArrayList<String> keys) {

        Collections.sort(keys, new Comparator()
        {
            @Override
            public int compare(Object o1, Object o2) {

                int result = 0;

                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");
                String x1 = (String) o1;
                String x2 = (String) o2;
                try {
                    Date date1 = sdf.parse(x1);
                    Date date2 = sdf.parse(x2);

                        result = date1.compareTo(date2);

                }
                catch (ParseException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

}
