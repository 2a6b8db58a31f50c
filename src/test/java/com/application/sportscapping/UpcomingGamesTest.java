package com.application.sportscapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.application.sportscapping.views.GamePicksActivity;
import com.application.sportscapping.views.HomeActivity;
import com.application.sportscapping.views.UpcomingGamesActivity;
import com.application.sportscapping.views.UpcomingGamesSportActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The very tall screen lets the lists lay out all their rows as children. texts, getChildAt and
 * the row lookups all rely on this.
 */
@Config(qualifiers = "w480dp-h2000dp")
public class UpcomingGamesTest extends ServerBackedTest {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM, yyyy", Locale.US);

	/** Home's games header: the leagues with upcoming games; a league opens its games with SportID. */
	@Test
	public void upcomingGamesBySport() throws Exception {
		JSONArray leagues = post("wssportscapping", "upcominggamesports", "").getJSONArray("UpcomingGameSports");
		HomeActivity home = launch(HomeActivity.class, new Intent());
		ListView homeList = home.findViewById(R.id.activity_home_listView_picks);
		// Home row 2 is clicked as the upcoming-games header, passing the view, its position and
		// its id.
		homeList.performItemClick(homeList.getChildAt(2), 2, 2);
		UpcomingGamesSportActivity sports = launch(UpcomingGamesSportActivity.class, nextStarted(home));
		ListView list = sports.findViewById(R.id.activity_upcoming_games_sport_lv);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < leagues.length(); i++) {
			names.append(leagues.getJSONObject(i).getString("league_name")).append('\n');
		}
		// At least two leagues are needed, because the tap below uses child 1.
		assertTrue(leagues.length() > 1);
		assertEquals(names.toString(), texts(list));

		// Taps the second league; the SportID extra must equal that league's id from the reply.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent started = nextStarted(sports);
		assertEquals(UpcomingGamesActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(leagues.getJSONObject(1).getString("id"), started.getStringExtra("SportID"));
	}

	/** A league's games under "dd MMM, yyyy" day headers, pick days first; a game opens its packages. */
	@Test
	public void upcomingGamesOfASport() throws Exception {
		JSONArray leagues = post("wssportscapping", "upcominggamesports", "").getJSONArray("UpcomingGameSports");
		String sportId = null;
		JSONObject games = null;
		// most counts day keys; the strict greater-than keeps the earlier league when two leagues
		// tie.
		int most = 0;
		for (int i = 0; i < leagues.length(); i++) {
			String id = leagues.getJSONObject(i).getString("id");
			JSONObject reply = post("wssportscapping", "upcominggames", "{\"sport\":\"" + id + "\"}").getJSONObject("UpcomingGames");
			int days = reply.getJSONObject("hasPicks").length() + reply.getJSONObject("noPicks").length();
			if (days > most) {
				most = days;
				sportId = id;
				games = reply;
			}
		}
		// More than one day is needed, so the sort order of days is actually tested.
		assertTrue(most > 1);
		UpcomingGamesActivity screen = launch(UpcomingGamesActivity.class,
				new Intent().putExtra("SportID", sportId).putExtra("BottomTab", 0));

		StringBuilder expected = new StringBuilder(screen.getString(R.string.heading_upcoming_games)).append('\n');
		List<JSONObject> shownGames = new ArrayList<>();
		// Days with picks are expected before days without picks. Each group is ordered on its
		// own.
		for (String side : new String[] { "hasPicks", "noPicks" }) {
			JSONObject days = games.getJSONObject(side);
			List<String> keys = new ArrayList<>();
			for (Iterator<String> it = days.keys(); it.hasNext();) {
				keys.add(it.next());
			}
			// Keys are sorted as dates, not as text. As text, a February day with a small day
			// number would sort ahead of a later January day.
			keys.sort(Comparator.comparing(key -> LocalDate.parse(key, DAY)));
			for (String key : keys) {
				expected.append(key).append('\n');
				JSONArray day = days.getJSONArray(key);
				List<JSONObject> dayGames = new ArrayList<>();
				for (int i = 0; i < day.length(); i++) {
					dayGames.add(day.getJSONObject(i));
				}
				// Within a day, games are ordered by date_time text, then by picks_count.
				// optString gives "" for a missing time, so such games sort first.
				dayGames.sort(Comparator.comparing((JSONObject g) -> g.optString("date_time")).thenComparing(g -> g.optInt("picks_count")));
				for (JSONObject game : dayGames) {
					expected.append(HomeTest.gameText(game));
				}
				// shownGames follows the same order as the rows on screen, so a row index finds
				// its game in this list.
				shownGames.addAll(dayGames);
			}
		}
		ListView list = screen.findViewById(R.id.activity_upcoming_games_listView);
		assertEquals(expected.toString(), texts(list));

		List<View> rows = HomeTest.gameRows(list);
		assertEquals(shownGames.size(), rows.size());
		// Taps the last row, so the check also covers the end of the noPicks group.
		rows.get(rows.size() - 1).performClick();
		Intent started = nextStarted(screen);
		assertEquals(GamePicksActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(shownGames.get(rows.size() - 1).getString("game_id"), started.getStringExtra("gameid"));
		assertEquals(shownGames.get(rows.size() - 1).getString("sport_name"), started.getStringExtra("sportsname"));
	}
}
