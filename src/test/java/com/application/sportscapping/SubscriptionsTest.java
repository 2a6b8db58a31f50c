package com.application.sportscapping;

import static com.application.sportscapping.YourPicksTest.pick;
import static com.application.sportscapping.YourPicksTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.application.sportscapping.views.AccountActivity;
import com.application.sportscapping.views.GetYourPicksActivity;
import com.application.sportscapping.views.GetYourSubscriptionActivity;
import com.application.sportscapping.views.HandicappersActivity;
import com.application.sportscapping.views.LeaguesActivity;

import org.junit.Test;

public class SubscriptionsTest extends ServerBackedTest {

	@Test
	public void activeSubscriptionsFilteredAndOpenTheirPicks() throws Exception {
		String user = logIn("subs@example.com");
		buy(user, "11", "vic_nfl_weekend");
		buy(user, "13", "sharp_nba_nightly");
		buy(user, "12", "sharp_nfl_totals");
		// The empty intent is enough because logIn has already stored the session for this user.
		AccountActivity account = launch(AccountActivity.class, new Intent());
		account.findViewById(R.id.activity_account_ll_view_your_active_subscriptions).performClick();
		Intent open = nextStarted(account);
		assertEquals(GetYourSubscriptionActivity.class.getName(), open.getComponent().getClassName());
		GetYourSubscriptionActivity subs = launch(GetYourSubscriptionActivity.class, open);
		String all = rows(subs, R.id.activity_get_your_subscription_lv);
		assertTrue(all, all.contains("Vegas Vic\nVic's NFL Weekend Pack | NFL | ") && all.contains("Sharp Side NBA Nightly | NBA | ")
				&& all.contains("Sharp Side NFL Totals | NFL | "));

		subs.findViewById(R.id.activity_get_your_subscription_ll_handicapper).performClick();
		// pick first asserts that the picker shows "All" ticked, then taps the named handicapper.
		Intent back = pick(subs, HandicappersActivity.class, R.id.activity_handicappers_lv, "All", "Sharp Side Sports");
		subs = launch(GetYourSubscriptionActivity.class, back);
		String sharp = rows(subs, R.id.activity_get_your_subscription_lv);
		assertTrue(sharp, sharp.contains("Sharp Side NBA Nightly") && sharp.contains("Sharp Side NFL Totals"));
		assertFalse(sharp, sharp.contains("Vegas Vic"));

		subs.findViewById(R.id.activity_get_your_subscription_ll_leagues).performClick();
		// The league picker is still expected to tick "All" after the handicapper choice.
		back = pick(subs, LeaguesActivity.class, R.id.activity_leagues_lv, "All", "NFL");
		subs = launch(GetYourSubscriptionActivity.class, back);
		// Only the NFL totals package is expected after both choices. Its row starts with the
		// handicapper name line, then "package | league | ".
		assertTrue(rows(subs, R.id.activity_get_your_subscription_lv).startsWith("Sharp Side Sports\nSharp Side NFL Totals | NFL | "));
		assertEquals(1, ((ListView) subs.findViewById(R.id.activity_get_your_subscription_lv)).getCount());

		// Item click by adapter position 0, the only row, which should start GetYourPicksActivity
		// for that subscription.
		shadowOf((ListView) subs.findViewById(R.id.activity_get_your_subscription_lv)).performItemClick(0);
		Intent toPicks = nextStarted(subs);
		assertEquals(GetYourPicksActivity.class.getName(), toPicks.getComponent().getClassName());
		GetYourPicksActivity picks = launch(GetYourPicksActivity.class, toPicks);
		String shown = rows(picks, R.id.activity_get_your_picks_lv);
		assertTrue(shown, shown.startsWith("Sharp Side Sports\nNFL | ") && shown.contains("Take: Over 47.5 (-110)"));
		assertEquals(1, ((ListView) picks.findViewById(R.id.activity_get_your_picks_lv)).getCount());
	}

	@Test
	public void noActiveSubscriptionsMessage() throws Exception {
		logIn("nosubs@example.com");
		GetYourSubscriptionActivity subs = launch(GetYourSubscriptionActivity.class, new Intent());
		assertEquals(subs.getString(R.string.active_subscriptions), dialogMessage());
		// rows renders through the adapter, so an empty string means the list has no rows at all.
		assertEquals("", rows(subs, R.id.activity_get_your_subscription_lv));
	}
}
