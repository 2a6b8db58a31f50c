/*
 * Tests the leaderboard screens against the server's leaderboard replies. Expected rows are built
 * from the same replies the screens load. The first test opens the board from Home's fourth tab
 * and taps a leader. The second opens the sport picker, checks which entry carries the tick, then
 * picks a sport and checks the board LeadersActivity shows for it.
 */
package com.application.sportscapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.application.sportscapping.views.HomeActivity;
import com.application.sportscapping.views.LeadersActivity;
import com.application.sportscapping.views.LeadersSportsActivity;
import com.application.sportscapping.views.PickDetailScreenActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Same tall screen as the home test, so every row is a laid-out child that getChildAt can reach.
 */
@Config(qualifiers = "w480dp-h2000dp")
public class LeadersTest extends ServerBackedTest {

	/** Leaders tab: the overall leaderboard under "Overall Leaders"; a row opens that handicapper. */
	@Test
	public void overallLeadersListedAndRowOpensHandicapper() throws Exception {
		JSONArray board = leaderboard("");
		HomeActivity home = launch(HomeActivity.class, new Intent());
		((ViewGroup) home.findViewById(R.id.activity_home_bottom_tab)).getChildAt(3).performClick();
		LeadersActivity leaders = launch(LeadersActivity.class, nextStarted(home));
		assertEquals(leaders.getString(R.string.heading_overall_leaders),
				((TextView) leaders.findViewById(R.id.activity_leaders_tv_leader_sport)).getText().toString());
		ListView list = leaders.findViewById(R.id.activity_leaders_lv);
		assertTrue(board.length() > 1);
		assertEquals(rows(board), texts(list));

		// Row 1 must open the second leader's page with BottomTab 3, the Leaders tab index.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent started = nextStarted(leaders);
		assertEquals(PickDetailScreenActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(board.getJSONObject(1).getString("service_id"), started.getStringExtra("serviceid"));
		assertEquals(3, started.getIntExtra("BottomTab", -1));
	}

	/** Sport box: the sports list ticks the current one; a sport opens its leaders under "<sport>'s Leaders". */
	@Test
	public void leadersBySport() throws Exception {
		LeadersActivity overall = launch(LeadersActivity.class, new Intent());
		overall.findViewById(R.id.activity_leaders_rl_sports).performClick();
		LeadersSportsActivity picker = launch(LeadersSportsActivity.class, nextStarted(overall));
		JSONArray sports = post("wssportscapping", "leaderboard", "{\"type\":\"SportList\"}").getJSONArray("SportsList");
		ListView list = picker.findViewById(R.id.activity_leaders_sports_lv);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < sports.length(); i++) {
			names.append(sports.getJSONObject(i).getString("sport_name")).append('\n');
			// The tick is visible only on entries whose sport value is empty; the rest are
			// INVISIBLE, which keeps their space.
			assertEquals(sports.getJSONObject(i).getString("sport").isEmpty() ? View.VISIBLE : View.INVISIBLE,
					list.getChildAt(i).findViewById(R.id.activity_leaders_sports_iv_tic).getVisibility());
		}
		// More than two sports are required so the entry at index 2 exists.
		assertTrue(sports.length() > 2);
		assertEquals(names.toString(), texts(list));

		JSONObject sport = sports.getJSONObject(2);
		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent started = nextStarted(picker);
		assertEquals(LeadersActivity.class.getName(), started.getComponent().getClassName());
		// The sport's id and name go out as sportId and sportName; the name builds the "<name>'s
		// Leaders" heading.
		assertEquals(sport.getString("sport"), started.getStringExtra("sportId"));
		assertEquals(sport.getString("sport_name"), started.getStringExtra("sportName"));
		LeadersActivity bySport = launch(LeadersActivity.class, started);
		assertEquals(sport.getString("sport_name") + "'s Leaders",
				((TextView) bySport.findViewById(R.id.activity_leaders_tv_leader_sport)).getText().toString());
		assertEquals(rows(leaderboard(sport.getString("sport"))), texts(bySport.findViewById(R.id.activity_leaders_lv)));
	}

	/**
	 * Posts a JSON body holding the given sport and returns the reply's Leaderboard array.
	 */
	private JSONArray leaderboard(String sport) throws Exception {
		return post("wssportscapping", "leaderboard", new JSONObject().put("sport", sport).toString()).getJSONArray("Leaderboard");
	}

	/** Handicapper, record, win % and units of each leader, as the rows show them. */
	private static String rows(JSONArray board) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < board.length(); i++) {
			JSONObject leader = board.getJSONObject(i);
			sb.append(leader.getString("service_name")).append('\n').append(leader.getString("record")).append('\n')
					.append(leader.getString("wins_percent")).append('\n').append(leader.getString("units")).append('\n');
		}
		return sb.toString();
	}
}
