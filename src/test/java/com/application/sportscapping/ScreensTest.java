package com.application.sportscapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.application.sportscapping.views.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreensTest extends ServerBackedTest {

	/** The launcher and every declared activity reach resumed with the extras their callers pass. */
	@Test
	public void everyDeclaredScreenOpens() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String userId = logIn("screens@example.com");
		JSONObject home = post("wssportscapping", "gethome", "");
		JSONObject game = home.getJSONObject("UpcomingGames").getJSONObject("hasPicks");
		game = game.getJSONArray(game.keys().next()).getJSONObject(0);
		String serviceId = home.getJSONArray("FreePicks").getJSONObject(0).getString("service_id");
		String sportId = game.getString("sport_id");
		// The package id is taken from the first pick in this sport's single-sport reply, so that
		// sport needs at least one pick.
		String packageId = post("wssportscapping", "singlesport", "{\"sportid\":\"" + sportId + "\"}")
				.getJSONObject("SingleSport").getJSONArray("picks").getJSONObject(0).getString("package_id");

		// Keys are simple class names, matched at the lookup in the intent loop below. Any
		// activity without an entry gets an empty Bundle.
		Map<String, Bundle> extras = new HashMap<>();
		extras.put("AccountActivity", tab(0));
		extras.put("AlertActivity", tab(0));
		extras.put("AllFreePicksScreenActivity", with(tab(1), "sport", sportId));
		extras.put("FeaturedFreePickActivity", tab(0));
		extras.put("GamePicksActivity", with(with(tab(0), "gameid", game.getString("game_id")),
				"sportsname", game.getString("sport_name")));
		Bundle publish = new Bundle();
		// The user id is stored as an int, so the signup reply must hold a decimal number;
		// otherwise parseInt throws before any screen is launched.
		publish.putInt("userid", Integer.parseInt(userId));
		publish.putInt("pickgroupid", 1);
		extras.put("GetPublishPicksActivity", publish);
		extras.put("GetYourPicksActivity", tab(0));
		extras.put("GetYourSubscriptionActivity", tab(0));
		// The Handicappers and Leagues entries share this one Bundle instance, so they get
		// identical extras.
		Bundle picker = with(tab(0), "ServiceID", serviceId);
		picker.putBoolean("getyoursub", true);
		extras.put("HandicappersActivity", picker);
		extras.put("LeaguesActivity", picker);
		extras.put("LeadersActivity", with(with(new Bundle(), "sportId", sportId), "sportName", game.getString("sport_name")));
		extras.put("LeadersSportsActivity", with(tab(3), "CheckedSport", ""));
		extras.put("LoginActivity", tab(0));
		extras.put("PickDetailScreenActivity", with(tab(0), "serviceid", serviceId));
		extras.put("PicksBySportActivity", tab(0));
		extras.put("SinglePickScreenActivity", with(tab(0), "PackageID", packageId));
		extras.put("SingleSportActivity", with(tab(2), "SportID", sportId));
		extras.put("UpcomingGamesActivity", with(tab(0), "SportID", sportId));
		extras.put("UpcomingGamesSportActivity", tab(0));

		// The launch intent is checked and launched as is, without an extras entry, because the
		// loop below skips its class.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
		List<Intent> intents = new ArrayList<>();
		intents.add(launcher);
		ActivityInfo[] declared = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		for (ActivityInfo info : declared) {
			if (!info.name.equals(launcher.getComponent().getClassName())) {
				// The name after the last dot is the simple class name, for example
				// "com.application.sportscapping.views.HomeActivity" gives "HomeActivity". If a
				// name had no dot, lastIndexOf would return -1 and the whole name would be used.
				Bundle bundle = extras.get(info.name.substring(info.name.lastIndexOf('.') + 1));
				intents.add(new Intent().setClassName(app, info.name).putExtras(bundle == null ? new Bundle() : bundle));
			}
		}
		// This guards the manifest read: if the lookup returned too few activities, the launch
		// loop could pass while checking almost nothing.
		assertTrue("declared activities: " + declared.length, declared.length > 20);

		StringBuilder failures = new StringBuilder();
		for (Intent intent : intents) {
			// Catching Throwable also catches the AssertionError from the isFinishing check, so
			// every intent is still tried after a failure.
			try {
				Activity activity = launch(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent);
				assertFalse(intent.getComponent().getClassName() + " finished", activity.isFinishing());
			} catch (Throwable t) {
				StringWriter trace = new StringWriter();
				t.printStackTrace(new PrintWriter(trace));
				failures.append(intent.getComponent().getClassName()).append(": ").append(trace).append('\n');
			}
		}
		// Comparing against the empty string puts every collected class name and trace into the
		// failure message.
		assertEquals("", failures.toString());
	}

	private static Bundle tab(int tab) {
		Bundle bundle = new Bundle();
		bundle.putInt("BottomTab", tab);
		return bundle;
	}

	/**
	 * Returns the same bundle it was given, so calls can be nested to add several strings to one
	 * tab bundle.
	 */
	private static Bundle with(Bundle bundle, String key, String value) {
		bundle.putString(key, value);
		return bundle;
	}
}
