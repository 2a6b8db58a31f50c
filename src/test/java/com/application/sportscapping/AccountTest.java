/*
 * Checks the account screen reached from Buy Picks while logged in. It logs in, opens Buy Picks,
 * taps its profile icon and launches the account screen from the intent that tap started. Each
 * following step runs on that account activity: the tab-colour check, then three row taps, then
 * the logout tap.
 */
package com.application.sportscapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.sportscapping.utils.CustomizeLogoutDialog;
import com.application.sportscapping.views.AccountActivity;
import com.application.sportscapping.views.AlertActivity;
import com.application.sportscapping.views.BuyPicksBottomActivity;
import com.application.sportscapping.views.GetYourPicksActivity;
import com.application.sportscapping.views.GetYourSubscriptionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends ServerBackedTest {

	/** Opened from Buy Picks while logged in: that tab is lit and the four rows lead on. */
	@Test
	public void rowsOpenPicksSubscriptionsAlertsAndLogout() throws Exception {
		// The profile icon leads to the account screen only once a session exists, so the login
		// must happen before Buy Picks is launched.
		logIn("ann@example.com");
		BuyPicksBottomActivity buyPicks = launch(BuyPicksBottomActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BuyPicksBottomActivity.class));
		buyPicks.findViewById(R.id.actionbar_homemodule_iv_userprofile).performClick();
		AccountActivity account = launch(AccountActivity.class, nextStarted(buyPicks));

		ViewGroup tabs = account.findViewById(R.id.activity_account_ll_bottom_tab);
		int active = account.getResources().getColor(R.color.tab_active_text_color);
		// Only index 2, the Buy Picks tab, may use the active colour, because that is the screen
		// the account was opened from. The label text is the assertion message, so a failure names
		// the wrong tab.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView label = tabs.getChildAt(i).findViewById(R.id.title);
			assertEquals(label.getText().toString(), i == 2, label.getCurrentTextColor() == active);
		}
		// The ids in rows and the classes in opens pair by index, so the two arrays must stay the
		// same length and in the same order.
		int[] rows = {R.id.activity_account_ll_view_your_pics, R.id.activity_account_ll_view_your_active_subscriptions,
				R.id.activity_account_ll_alerts};
		Class<?>[] opens = {GetYourPicksActivity.class, GetYourSubscriptionActivity.class, AlertActivity.class};
		for (int i = 0; i < rows.length; i++) {
			account.findViewById(rows[i]).performClick();
			Intent next = nextStarted(account);
			assertEquals(opens[i].getName(), next.getComponent().getClassName());
			// Every screen opened from these rows must carry BottomTab 2, the Buy Picks index.
			assertEquals(2, next.getIntExtra("BottomTab", -1));
		}
		// Logout starts no activity here; it only shows the custom dialog with the logout string.
		account.findViewById(R.id.activity_account_ll_logout).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomizeLogoutDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(account.getString(R.string.logout_mesasge), dialogMessage());
	}
}
