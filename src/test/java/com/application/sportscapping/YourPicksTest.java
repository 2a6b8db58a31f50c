/*
 * Tests the your-picks screen and holds list and picker helpers that SubscriptionsTest also
 * imports. rows renders every adapter position. pick checks which row is ticked, taps a named row
 * and returns the picker's reply intent. returnTo hands that intent to the same
 * GetYourPicksActivity through its controller. The main test buys three packages, filters by
 * league and then by handicapper, and checks that both pickers reopen with the chosen names
 * ticked.
 */
package com.application.sportscapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.application.sportscapping.views.AccountActivity;
import com.application.sportscapping.views.GetYourPicksActivity;
import com.application.sportscapping.views.HandicappersActivity;
import com.application.sportscapping.views.LeaguesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class YourPicksTest extends ServerBackedTest {

	/** Every row of the list as its adapter draws it. */
	static String rows(Activity activity, int listId) {
		// Each position is rendered with a null convertView, so rows off-screen are included and
		// no view is reused.
		ListView list = activity.findViewById(listId);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}


	/** Ticked row of a picker list (the rows carry the leaders-sports tick). */
	static String ticked(Activity picker, int listId) {
		ListView list = picker.findViewById(listId);
		StringBuilder sb = new StringBuilder();
		// Unlike rows, this checks only the rows laid out as children. Ticked names are joined
		// with no separator, and the result is "" when none is ticked.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.activity_leaders_sports_iv_tic).getVisibility() == View.VISIBLE) {
				sb.append(((TextView) row.findViewById(R.id.activity_leaders_sports_tv_sports_name)).getText());
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the adapter position of the first row whose name matches exactly. Otherwise it fails
	 * with the picker's visible texts.
	 */
	static int rowOf(Activity picker, int listId, String name) {
		ListView list = picker.findViewById(listId);
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.activity_leaders_sports_tv_sports_name)).getText().toString().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name + " not in picker: " + texts(list));
	}

	/** Picks the named row in the picker the list screen started; returns the intent it sends back. */
	static Intent pick(Activity from, Class<? extends Activity> pickerClass, int listId, String expectTicked, String name) {
		// Relies on the click just made on from having started the picker. nextStarted consumes
		// that intent, so the next call sees the one after it.
		Intent toPicker = nextStarted(from);
		assertEquals(pickerClass.getName(), toPicker.getComponent().getClassName());
		Activity picker = launch(pickerClass, toPicker);
		assertEquals(expectTicked, ticked(picker, listId));
		shadowOf((ListView) picker.findViewById(listId)).performItemClick(rowOf(picker, listId, name));
		// The picker's reply to the tap, or null if the tap started nothing.
		return nextStarted(picker);
	}

	/** The picker's intent brings the covered list screen back to the front, as singleTop does. */
	static void returnTo(ActivityController<? extends Activity> controller, Intent back) throws Exception {
		// Reads the target's manifest entry to get its launch mode.
		ActivityInfo info = controller.get().getPackageManager().getActivityInfo(back.getComponent(), 0);
		// Requires CLEAR_TOP together with single-top, from either the manifest or the flag. With
		// these, Android hands the intent to the running instance instead of creating a new one.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
				|| (back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0));
		// Pause and stop stand for the screen being covered by the picker. The intent is delivered
		// while it is stopped, then restart, start and resume bring it to the front, matching the
		// framework order.
		controller.pause().stop();
		controller.newIntent(back);
		controller.restart().start().resume();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void yourPicksFilteredThroughBothPickers() throws Exception {
		String user = logIn("picks@example.com");
		buy(user, "11", "vic_nfl_weekend");
		buy(user, "13", "sharp_nba_nightly");
		buy(user, "14", "doc_nba_underdogs");
		AccountActivity account = launch(AccountActivity.class, new Intent());
		account.findViewById(R.id.activity_account_ll_view_your_pics).performClick();
		Intent open = nextStarted(account);
		assertEquals(GetYourPicksActivity.class.getName(), open.getComponent().getClassName());
		// The controller is kept, unlike in launch, so returnTo can drive this same instance after
		// each picker.
		ActivityController<GetYourPicksActivity> controller = Robolectric.buildActivity(GetYourPicksActivity.class, open).setup();
		ShadowLooper.idleMainLooper();
		GetYourPicksActivity picks = controller.get();
		String all = rows(picks, R.id.activity_get_your_picks_lv);
		assertTrue(all, all.contains("Vegas Vic") && all.contains("Take: Chiefs -2.5 (-110)") && all.contains("NFL | ")
				&& all.contains("Kansas City Chiefs @ Denver Broncos") && all.contains("-=Top Play=-")
				&& all.contains("Take: Warriors -5.5 (-110)") && all.contains("Take: Suns ML (+150)"));

		picks.findViewById(R.id.activity_get_your_picks_ll_leagues).performClick();
		// After this league choice the Chiefs pick must drop out and both NBA picks remain.
		Intent back = pick(picks, LeaguesActivity.class, R.id.activity_leagues_lv, "All", "NBA");
		returnTo(controller, back);
		String nba = rows(picks, R.id.activity_get_your_picks_lv);
		assertTrue(nba, nba.contains("Take: Warriors -5.5 (-110)") && nba.contains("Take: Suns ML (+150)"));
		assertFalse(nba, nba.contains("Chiefs"));

		picks.findViewById(R.id.activity_get_your_picks_ll_handicapper).performClick();
		// The handicapper picker still ticks "All"; choosing The Line Doctor keeps only that
		// handicapper's NBA pick.
		back = pick(picks, HandicappersActivity.class, R.id.activity_handicappers_lv, "All", "The Line Doctor");
		returnTo(controller, back);
		String doc = rows(picks, R.id.activity_get_your_picks_lv);
		assertTrue(doc, doc.contains("The Line Doctor") && doc.contains("Take: Suns ML (+150)"));
		assertFalse(doc, doc.contains("Take: Warriors"));

		// Reopens both pickers to check that they tick the filters now applied. These picker
		// screens are launched only to read the ticks.
		picks.findViewById(R.id.activity_get_your_picks_ll_handicapper).performClick();
		assertEquals("The Line Doctor", ticked(launch(HandicappersActivity.class, nextStarted(picks)), R.id.activity_handicappers_lv));
		picks.findViewById(R.id.activity_get_your_picks_ll_leagues).performClick();
		assertEquals("NBA", ticked(launch(LeaguesActivity.class, nextStarted(picks)), R.id.activity_leagues_lv));
	}

	@Test
	public void noPicksMessage() throws Exception {
		logIn("nopicks@example.com");
		// This user owns nothing, so the screen should show the no-picks dialog and an empty list.
		GetYourPicksActivity picks = launch(GetYourPicksActivity.class, new Intent());
		assertEquals(picks.getString(R.string.activity_get_your_picks_no), dialogMessage());
		assertEquals("", rows(picks, R.id.activity_get_your_picks_lv));
	}
}
