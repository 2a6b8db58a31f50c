/*
 * Tests the home screen against the server's gethome reply. The first test fetches that reply
 * itself and builds the expected list text from it. It checks the three sections, the game badges,
 * the header, game-row and featured-pick taps, and the extras they pass. The second test checks
 * each bottom tab's label, colour, icon and target. The last two check the user icon before and
 * after login and the no-internet dialog on resume. The static helpers gameText and gameRows are
 * package-visible for use by other tests.
 */
package com.application.sportscapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.application.sportscapping.model.homedetailpojo.TodaysGames;
import com.application.sportscapping.views.AccountActivity;
import com.application.sportscapping.views.BuyPicksBottomActivity;
import com.application.sportscapping.views.FeaturedFreePickActivity;
import com.application.sportscapping.views.FreePicksSportActivity;
import com.application.sportscapping.views.GamePicksActivity;
import com.application.sportscapping.views.HomeActivity;
import com.application.sportscapping.views.LeadersActivity;
import com.application.sportscapping.views.LoginActivity;
import com.application.sportscapping.views.PickDetailScreenActivity;
import com.application.sportscapping.views.PicksBySportActivity;
import com.application.sportscapping.views.UpcomingGamesSportActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A tall 480x2000dp screen is configured so the list can lay out all its sections, which the
 * getChildAt taps and gameRows depend on.
 */
@Config(qualifiers = "w480dp-h2000dp")
public class HomeTest extends ServerBackedTest {

	/** The three sections show gethome's data; headers, a game row and the featured pick open their screens. */
	@Test
	public void homeShowsSectionsAndOpensTheirScreens() throws Exception {
		// Fetches the same reply the activity loads, so the expected text follows the server data
		// instead of repeating it.
		JSONObject data = post("wssportscapping", "gethome", "");
		HomeActivity home = launch(HomeActivity.class, new Intent());
		ListView list = home.findViewById(R.id.activity_home_listView_picks);
		// Expected order: the sports header, each capper's name, unit and since date, then the
		// games header, View All and each game, then the featured header, View All and the first
		// free pick.
		StringBuilder expected = new StringBuilder(home.getString(R.string.list_picks_sport)).append('\n');
		JSONArray cappers = data.getJSONArray("BestCappers");
		for (int i = 0; i < cappers.length(); i++) {
			JSONObject capper = cappers.getJSONObject(i);
			expected.append(capper.getString("service_name")).append('\n').append(capper.getString("unit")).append('\n')
					.append(capper.getString("since_date")).append('\n');
		}
		String viewAll = home.getString(R.string.activity_home_list_viewAll) + "\n";
		expected.append(home.getString(R.string.list_picks_games)).append('\n').append(viewAll);
		List<JSONObject> games = games(data.getJSONObject("UpcomingGames"));
		for (JSONObject game : games) {
			expected.append(gameText(game));
		}
		expected.append(home.getString(R.string.list_featured_pick)).append('\n').append(viewAll);
		JSONObject pick = data.getJSONArray("FreePicks").getJSONObject(0);
		// Html.fromHtml is applied to winner and description because the row renders them as HTML;
		// its Spanned output becomes plain text when appended.
		expected.append(pick.getString("service_name")).append('\n')
				.append(pick.getString("pick_name")).append(" | ").append(pick.getString("event_date")).append('\n')
				.append(pick.getString("event_title")).append('\n')
				.append("Take: ").append(Html.fromHtml(pick.getString("winner"))).append('\n')
				.append(Html.fromHtml(pick.getString("pick_description"))).append('\n');
		// At least two cappers and two games are needed so that index 1 and the ordering are
		// actually tested.
		assertTrue(cappers.length() > 1 && games.size() > 1);
		assertEquals(expected.toString(), texts(list));

		List<View> rows = gameRows(list);
		assertEquals(games.size(), rows.size());
		for (int i = 0; i < rows.size(); i++) {
			TextView badge = rows.get(i).findViewById(R.id.activity_home_tv_games_picks_counnt);
			// The badge uses the red background when the game has picks and the gray one at zero.
			assertEquals(games.get(i).getInt("picks_count") > 0 ? R.drawable.img_redbg : R.drawable.img_graybg,
					shadowOf(badge.getBackground()).getCreatedFromResId());
		}

		// Only the even positions 0, 2 and 4 are headers, so the loop steps by 2 and never reads
		// the null entries.
		Class<?>[] headerTargets = { PicksBySportActivity.class, null, UpcomingGamesSportActivity.class, null,
				FeaturedFreePickActivity.class };
		for (int position = 0; position < headerTargets.length; position += 2) {
			list.performItemClick(list.getChildAt(position), position, position);
			Intent started = nextStarted(home);
			assertEquals(headerTargets[position].getName(), started.getComponent().getClassName());
			assertEquals(0, started.getIntExtra("BottomTab", -1));
		}
		// Taps the second game in the sorted order; its game_id and sport_name must go out as
		// gameid and sportsname.
		rows.get(1).performClick();
		Intent started = nextStarted(home);
		assertEquals(GamePicksActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(games.get(1).getString("game_id"), started.getStringExtra("gameid"));
		assertEquals(games.get(1).getString("sport_name"), started.getStringExtra("sportsname"));
		home.findViewById(R.id.activity_home_rl_picks_featured).performClick();
		started = nextStarted(home);
		assertEquals(PickDetailScreenActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(pick.getString("service_id"), started.getStringExtra("serviceid"));
	}

	/** Home's tab is highlighted; the Free Picks, Buy Picks and Leaders tabs open their screens. */
	@Test
	public void tabBarHighlightsHomeAndOpensTheOtherTabs() {
		HomeActivity home = launch(HomeActivity.class, new Intent());
		ViewGroup bar = home.findViewById(R.id.activity_home_bottom_tab);
		String[] labels = home.getResources().getStringArray(R.array.bottomtabindicator_label);
		assertEquals(4, bar.getChildCount());
		Class<?>[] targets = { null, FreePicksSportActivity.class, BuyPicksBottomActivity.class, LeadersActivity.class };
		for (int i = 0; i < bar.getChildCount(); i++) {
			ViewGroup tab = (ViewGroup) bar.getChildAt(i);
			TextView title = tab.findViewById(R.id.title);
			// Only tab 0 takes its icon from the selected-icons array; the others come from the
			// plain icon array at the same index.
			int icon = (i == 0 ? home.getResources().obtainTypedArray(R.array.bottomtabindicator_selected_icons)
					: home.getResources().obtainTypedArray(R.array.bottomtabindicator_icons)).getResourceId(i, 0);
			assertEquals(labels[i], title.getText().toString());
			assertEquals(home.getColor(i == 0 ? R.color.tab_active_text_color : R.color.tab_inactive_text_color),
					title.getCurrentTextColor());
			assertEquals(icon, shadowOf(((ImageView) tab.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
			tab.performClick();
			Intent started = nextStarted(home);
			// Tapping the Home tab while on Home must start nothing, hence the null on both sides.
			assertEquals(targets[i] == null ? null : targets[i].getName(),
					started == null ? null : started.getComponent().getClassName());
		}
	}

	/** The user icon opens Login when logged out and Account when logged in. */
	@Test
	public void userIconOpensLoginOrAccount() throws Exception {
		HomeActivity home = launch(HomeActivity.class, new Intent());
		// The same activity instance is used before and after logIn, so the icon must check the
		// session at tap time.
		home.getActionBar().getCustomView().findViewById(R.id.actionbar_layout1_iv_userprofile).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		logIn("home@example.com");
		home.getActionBar().getCustomView().findViewById(R.id.actionbar_layout1_iv_userprofile).performClick();
		assertEquals(AccountActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	/** Offline on resume: the no-internet dialog, and the sections keep what they showed. */
	@Test
	public void offlineShowsNoInternetDialogAndKeepsTheLists() {
		// Built through a controller instead of launch so the test can pause and resume the same
		// activity.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		ShadowLooper.idleMainLooper();
		HomeActivity home = controller.get();
		ListView list = home.findViewById(R.id.activity_home_listView_picks);
		String shown = texts(list);
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a disconnected Wi-Fi network as the active one, so connectivity checks on resume
		// see no connection.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		controller.pause().resume();
		ShadowLooper.idleMainLooper();
		assertEquals(home.getString(R.string.alert_no_internet), dialogMessage());
		// The list text must stay as it was before going offline.
		assertEquals(shown, texts(list));
	}

	/** A game row as shown: "hh:mm a" time, sport, "rot name" away and home, pick count. */
	static String gameText(JSONObject game) throws Exception {
		// For example "19:30" formats to "07:30 PM"; Locale.US fixes the AM/PM text.
		return LocalTime.parse(game.getString("game_time")).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US)) + "\n"
				+ game.getString("sport_name") + "\n" + game.getString("away_rot") + " " + game.getString("away_name") + "\n"
				+ game.getString("home_rot") + " " + game.getString("home_name") + "\n" + game.getInt("picks_count") + "\n";
	}

	/** hasPicks games then noPicks games, each by date_time then picks_count, as the home list orders them. */
	private static List<JSONObject> games(JSONObject upcoming) throws Exception {
		List<JSONObject> all = new ArrayList<>();
		// The keys of a JSONObject come in no guaranteed order, so each side's games are sorted
		// after they are collected. hasPicks always comes before noPicks.
		for (String side : new String[] { "hasPicks", "noPicks" }) {
			List<JSONObject> part = new ArrayList<>();
			JSONObject days = upcoming.getJSONObject(side);
			for (Iterator<String> keys = days.keys(); keys.hasNext();) {
				JSONArray day = days.getJSONArray(keys.next());
				for (int i = 0; i < day.length(); i++) {
					part.add(day.getJSONObject(i));
				}
			}
			// A missing date_time sorts as an empty string, before any date; equal dates fall back
			// to a lower picks_count first.
			part.sort(Comparator.comparing((JSONObject g) -> g.optString("date_time")).thenComparing(g -> g.optInt("picks_count")));
			all.addAll(part);
		}
		return all;
	}

	/** The game rows (tagged with their game) under the view. */
	static List<View> gameRows(View view) {
		List<View> rows = new ArrayList<>();
		// A view tagged with a TodaysGames counts as a row and its children are not searched. The
		// depth-first walk returns the rows in layout order.
		if (view.getTag() instanceof TodaysGames) {
			rows.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				rows.addAll(gameRows(((ViewGroup) view).getChildAt(i)));
			}
		}
		return rows;
	}
}
