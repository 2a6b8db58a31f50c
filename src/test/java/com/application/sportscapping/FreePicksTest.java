/*
 * Tests the free-pick screens: the sports list, one sport's free picks and the featured header on
 * Home. They share the rows helper from YourPicksTest and two local helpers: one taps a list row,
 * the other collects the labels of highlighted tabs. The same sports screen is reached from the
 * Free Picks tab and from Home's featured header. The highlighted tab and the BottomTab passed on
 * follow that entry point: 1 and Free Picks from the tab, 0 and Home from the header.
 */
package com.application.sportscapping;

import static com.application.sportscapping.YourPicksTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.application.sportscapping.views.AllFreePicksScreenActivity;
import com.application.sportscapping.views.FeaturedFreePickActivity;
import com.application.sportscapping.views.FreePicksSportActivity;
import com.application.sportscapping.views.HomeActivity;
import com.application.sportscapping.views.PickDetailScreenActivity;

import org.junit.Test;

public class FreePicksTest extends ServerBackedTest {

	/**
	 * Uses the ListView shadow's performItemClick by position, which fires the list's item-click
	 * listener for that position.
	 */
	static void clickRow(Activity activity, int listId, int position) {
		shadowOf((ListView) activity.findViewById(listId)).performItemClick(position);
	}

	/** Labels of the bottom tabs drawn in the active colour. */
	static String highlightedTabs(Activity activity, int barId) {
		LinearLayout bar = activity.findViewById(barId);
		int active = activity.getResources().getColor(R.color.tab_active_text_color);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bar.getChildCount(); i++) {
			TextView title = bar.getChildAt(i).findViewById(R.id.title);
			if (title.getCurrentTextColor() == active) {
				sb.append(title.getText());
			}
		}
		return sb.toString();
	}

	@Test
	public void freePicksTabListsSportsWithCountsAndOpensOne() {
		HomeActivity home = launch(HomeActivity.class, new Intent());
		home.findViewById(R.id.activity_home_bottom_tab).findViewWithTag("Free Picks").performClick();
		Intent open = nextStarted(home);
		assertEquals(FreePicksSportActivity.class.getName(), open.getComponent().getClassName());
		FreePicksSportActivity sports = launch(FreePicksSportActivity.class, open);
		// The counts are free-pick counts per sport, so NFL shows 1 here where the paid list shows
		// 2.
		assertEquals("NFL\n1\nNBA\n2\nMLB\n1\n", rows(sports, R.id.activity_picks_by_sport_lv));
		assertEquals("Free Picks", highlightedTabs(sports, R.id.activity_picks_by_sport_bottom_tab));
		clickRow(sports, R.id.activity_picks_by_sport_lv, 1);
		Intent next = nextStarted(sports);
		assertEquals(AllFreePicksScreenActivity.class.getName(), next.getComponent().getClassName());
		// Row 1 passes sport "2" and the Free Picks tab index 1.
		assertEquals("2", next.getStringExtra("sport"));
		assertEquals(1, next.getIntExtra("BottomTab", -1));
	}

	@Test
	public void allFreePicksOfASportOpenTheirHandicapper() {
		Intent open = new Intent().putExtra("sport", "2").putExtra("BottomTab", 1);
		AllFreePicksScreenActivity picks = launch(AllFreePicksScreenActivity.class, open);
		String shown = rows(picks, R.id.activity_all_free_picks_lv);
		// The date after "NBA Total | " is not fixed, so only the start and known fragments are
		// matched. The last two conditions require that those names do not appear.
		assertTrue(shown, shown.startsWith("Vegas Vic\nNBA Total | ") && shown.contains("Golden State Warriors @ Phoenix Suns\n"
				+ "Take: Over 229.5\nFast pace, tired legs.\nA free look at Vic's card.\n")
				&& shown.contains("Take: Spurs +6") && !shown.contains("Celtics") && !shown.contains("Cubs"));
		clickRow(picks, R.id.activity_all_free_picks_lv, 0);
		Intent next = nextStarted(picks);
		assertEquals(PickDetailScreenActivity.class.getName(), next.getComponent().getClassName());
		// Row 0 is Vegas Vic's pick, so it opens his page with serviceid "1" and keeps BottomTab
		// 1.
		assertEquals("1", next.getStringExtra("serviceid"));
		assertEquals(1, next.getIntExtra("BottomTab", -1));
	}

	@Test
	public void allFreePicksShowsTheServersMessage() {
		// Sport 99 gets the server's message in a dialog, and the list stays empty.
		AllFreePicksScreenActivity picks = launch(AllFreePicksScreenActivity.class, new Intent().putExtra("sport", "99"));
		assertEquals("No free picks for this sport right now", dialogMessage());
		assertEquals("", rows(picks, R.id.activity_all_free_picks_lv));
	}

	@Test
	public void featuredHeaderListsTheSameSportsUnderTheHomeTab() {
		HomeActivity home = launch(HomeActivity.class, new Intent());
		ListView homeList = home.findViewById(R.id.activity_home_listView_picks);
		// Position 4 of the home list is the featured-pick header; no row view is passed.
		homeList.performItemClick(null, 4, 4);
		Intent open = nextStarted(home);
		assertEquals(FeaturedFreePickActivity.class.getName(), open.getComponent().getClassName());
		FeaturedFreePickActivity sports = launch(FeaturedFreePickActivity.class, open);
		assertEquals("NFL\n1\nNBA\n2\nMLB\n1\n", rows(sports, R.id.activity_picks_by_sport_lv));
		// Reached from Home, the same kind of screen highlights Home instead of Free Picks and
		// passes BottomTab 0.
		assertEquals("Home", highlightedTabs(sports, R.id.activity_picks_by_sport_bottom_tab));
		clickRow(sports, R.id.activity_picks_by_sport_lv, 2);
		Intent next = nextStarted(sports);
		assertEquals(AllFreePicksScreenActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("sport"));
		assertEquals(0, next.getIntExtra("BottomTab", -1));
	}
}
