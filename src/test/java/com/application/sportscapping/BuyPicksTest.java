/*
 * Tests the paid-pick screens: sports lists, one sport's packages, a game's packages, a single
 * package and a handicapper's page. Each test launches a screen against the test server, compares
 * the texts its list rows render with fixed data, then taps one row or button. It checks the
 * extras the next intent carries: the id of the tapped item and the BottomTab index of the tab it
 * was reached from. The last two tests swap in an empty canned reply or use ids the server does
 * not know, and check the dialog message that results.
 */
package com.application.sportscapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.application.sportscapping.views.BuyPicksBottomActivity;
import com.application.sportscapping.views.GamePicksActivity;
import com.application.sportscapping.views.HomeActivity;
import com.application.sportscapping.views.PickDetailScreenActivity;
import com.application.sportscapping.views.PicksBySportActivity;
import com.application.sportscapping.views.SinglePickScreenActivity;
import com.application.sportscapping.views.SingleSportActivity;

import org.junit.Test;


public class BuyPicksTest extends ServerBackedTest {

	/** Buy Picks tab: the sports with their package counts; a row opens that sport's packages. */
	@Test
	public void buyPicksTabListsSportsAndOpensASport() {
		HomeActivity home = launch(HomeActivity.class, new Intent());
		home.findViewById(R.id.activity_home_bottom_tab).findViewWithTag("Buy Picks").performClick();
		Intent tab = nextStarted(home);
		assertEquals(BuyPicksBottomActivity.class.getName(), tab.getComponent().getClassName());

		BuyPicksBottomActivity buy = launch(BuyPicksBottomActivity.class, tab);
		// Each sport renders as two lines, its name then its package count, so three sports give
		// six lines.
		assertEquals("NFL\n2\nNBA\n2\nMLB\n1\n", texts(buy.findViewById(R.id.activity_picks_by_sport_lv)));
		tapRow(buy, R.id.activity_picks_by_sport_lv, 1);
		Intent next = nextStarted(buy);
		// Row 1, NBA, must pass SportID "2". Because the screen was opened from the Buy Picks tab,
		// BottomTab is 2.
		assertEquals(SingleSportActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("SportID"));
		assertEquals(2, next.getIntExtra("BottomTab", -1));
	}

	/** Home's "picks by sport" header: the same list of sports; a row opens that sport's packages. */
	@Test
	public void homePicksBySportListsSportsAndOpensASport() {
		HomeActivity home = launch(HomeActivity.class, new Intent());
		// Position 0 of the home list is its picks-by-sport header, not a sport.
		tapRow(home, R.id.activity_home_listView_picks, 0);
		Intent header = nextStarted(home);
		assertEquals(PicksBySportActivity.class.getName(), header.getComponent().getClassName());

		PicksBySportActivity bySport = launch(PicksBySportActivity.class, header);
		assertEquals("NFL\n2\nNBA\n2\nMLB\n1\n", texts(bySport.findViewById(R.id.activity_picks_by_sport_lv)));
		tapRow(bySport, R.id.activity_picks_by_sport_lv, 2);
		Intent next = nextStarted(bySport);
		assertEquals(SingleSportActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("SportID"));
		// Reached from Home, the screen passes BottomTab 0; row 2, MLB, gives SportID "3".
		assertEquals(0, next.getIntExtra("BottomTab", -1));
	}

	/** A sport's packages under "Premium <sport> Pick Packages"; a row opens that package. */
	@Test
	public void singleSportListsPackagesAndOpensAPackage() {
		// Launched straight from an intent with extras, skipping the path through the sports list.
		SingleSportActivity sport = launch(SingleSportActivity.class,
				new Intent().putExtra("SportID", "2").putExtra("BottomTab", 2));
		assertEquals("Premium NBA Pick Packages",
				text(sport, R.id.activity_single_sport_tv_heading));
		// Each package row renders four lines: service, package name, price and count.
		assertEquals("Sharp Side Sports\nSharp Side NBA Nightly\n$14.99\n1\n"
				+ "The Line Doctor\nDoc's NBA Underdogs\n$12.99\n1\n",
				texts(sport.findViewById(R.id.activity_single_sport_pick_lv)));
		// Row 1 must open PackageID "14", with the BottomTab 2 from the launching intent passed
		// on.
		tapRow(sport, R.id.activity_single_sport_pick_lv, 1);
		Intent next = nextStarted(sport);
		assertEquals(SinglePickScreenActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("14", next.getStringExtra("PackageID"));
		assertEquals(2, next.getIntExtra("BottomTab", -1));
	}

	/** A game's packages: those holding a pick on the game; a row opens that package. */
	@Test
	public void gamePicksListsPackagesOfTheGameAndOpensAPackage() {
		// Game 107 lists only packages holding a pick on it; the heading takes the sport name from
		// the sportsname extra.
		GamePicksActivity game = launch(GamePicksActivity.class,
				new Intent().putExtra("gameid", "107").putExtra("sportsname", "NFL"));
		assertEquals("Premium NFL Pick Packages",
				text(game, R.id.activity_single_sport_tv_heading));
		assertEquals("Vegas Vic\nVic's NFL Weekend Pack\n$19.99\n2\n"
				+ "Sharp Side Sports\nSharp Side NFL Totals\n$9.99\n1\n",
				texts(game.findViewById(R.id.activity_single_sport_pick_lv)));
		tapRow(game, R.id.activity_single_sport_pick_lv, 1);
		Intent next = nextStarted(game);
		assertEquals(SinglePickScreenActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("12", next.getStringExtra("PackageID"));
		// The launching intent had no BottomTab, yet the package screen must receive 0.
		assertEquals(0, next.getIntExtra("BottomTab", -1));
	}

	/** A package: service, name, price and description, Buy enabled; "view all" opens its handicapper. */
	@Test
	public void singlePickShowsThePackageAndOpensItsHandicapper() {
		SinglePickScreenActivity pick = launch(SinglePickScreenActivity.class,
				new Intent().putExtra("PackageID", "13").putExtra("BottomTab", 2));
		assertEquals("Sharp Side Sports", text(pick, R.id.activity_single_pick_tv_service_name));
		assertEquals("Sharp Side NBA Nightly", text(pick, R.id.activity_single_pick_tv_package_name));
		assertEquals("$14.99", text(pick, R.id.activity_single_pick_tv_package_price));
		assertEquals("Tonight's NBA card from the model.", text(pick, R.id.activity_single_pick_tv_package_desc));
		// Buy must be enabled once the package loads; the error test expects it disabled when the
		// load fails.
		assertTrue(pick.findViewById(R.id.activity_single_pick_iv_buy).isEnabled());
		pick.findViewById(R.id.activity_single_pick_rl_view_all).performClick();
		Intent next = nextStarted(pick);
		assertEquals(PickDetailScreenActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("serviceid"));
		assertEquals(2, next.getIntExtra("BottomTab", -1));
	}

	/** A handicapper's page: name and promo, his packages each with a Buy image, then his free picks. */
	@Test
	public void pickDetailShowsHandicapperPackagesAndFreePicks() {
		// Opened with BottomTab 3, so the page's data must not depend on which tab it came from.
		PickDetailScreenActivity page = launch(PickDetailScreenActivity.class,
				new Intent().putExtra("serviceid", "1").putExtra("BottomTab", 3));
		ListView list = page.findViewById(R.id.activity_pick_detail_listView);
		StringBuilder rows = new StringBuilder();
		// Building every row through the adapter with a null convertView renders all positions,
		// including those not laid out on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(texts(list.getAdapter().getView(i, null, list)));
		}
		// Everything up to and including "Free Picks\n" is compared exactly; that marker is 10
		// characters plus a newline, hence the offset 11.
		assertEquals("Vegas Vic\nTwenty years in the Las Vegas books.\nNFL sides and NBA totals are his bread and butter.\n"
				+ "Vic's NFL Weekend Pack\n$19.99\nEvery NFL side Vic releases this weekend.\nIncludes his game of the week.\n2\nBuy\n"
				+ "Free Picks\n", rows.substring(0, rows.indexOf("Free Picks\n") + 11));
		// The free picks after the marker are only checked with startsWith and contains, because
		// the date after "NBA Total | " is not fixed.
		String free = rows.substring(rows.indexOf("Free Picks\n") + 11);
		assertTrue(free, free.startsWith("NBA Total | ") && free.contains("Golden State Warriors @ Phoenix Suns\nTake: Over 229.5\n"));
		assertTrue(free, free.contains("Dallas Mavericks @ San Antonio Spurs\nTake: Spurs +6\nToo many points at home.\n"));
		// Child 1 is the package row, and its Buy image must be visible.
		assertTrue(list.getChildAt(1).findViewById(R.id.activity_pick_detail_iv_buy).isShown());
	}

	/** Empty lists: no_picks_sport for sports, alert_Game_pick_activity for packages, activity_get_your_picks_no for a page. */
	@Test
	public void emptyRepliesShowTheNoPicksMessages() throws Exception {
		// One canned reply serves every screen below. It has empty PicksBySport and GamePick
		// arrays, and a SingleSport object so the heading can still be built.
		fixedReply("{\"error\":false,\"PicksBySport\":[],\"SingleSport\":{\"sport_id\":\"1\",\"sport_name\":\"NFL\"},\"GamePick\":[]}");
		BuyPicksBottomActivity buy = launch(BuyPicksBottomActivity.class, new Intent());
		assertEquals(buy.getString(R.string.no_picks_sport), dialogMessage());
		PicksBySportActivity bySport = launch(PicksBySportActivity.class, new Intent());
		assertEquals(bySport.getString(R.string.no_picks_sport), dialogMessage());
		SingleSportActivity sport = launch(SingleSportActivity.class, new Intent().putExtra("SportID", "1"));
		assertEquals(sport.getString(R.string.alert_Game_pick_activity), dialogMessage());
		// The heading still shows the sport's name even though its package list is empty.
		assertEquals("Premium NFL Pick Packages",
				text(sport, R.id.activity_single_sport_tv_heading));
		GamePicksActivity game = launch(GamePicksActivity.class, new Intent().putExtra("gameid", "101").putExtra("sportsname", "NFL"));
		assertEquals(game.getString(R.string.alert_Game_pick_activity), dialogMessage());
		PickDetailScreenActivity page = launch(PickDetailScreenActivity.class, new Intent().putExtra("serviceid", "1"));
		assertEquals(page.getString(R.string.activity_get_your_picks_no), dialogMessage());
	}

	/** Error replies: each screen shows the server's message. */
	@Test
	public void errorRepliesShowTheServersMessage() {
		// The ids 9, 999, 99 and 9 are ones the server answers with an error, whose message must
		// appear as the dialog text.
		launch(SingleSportActivity.class, new Intent().putExtra("SportID", "9"));
		assertEquals("Sport not found", dialogMessage());
		launch(GamePicksActivity.class, new Intent().putExtra("gameid", "999").putExtra("sportsname", "NFL"));
		assertEquals("Game not found", dialogMessage());
		SinglePickScreenActivity pick = launch(SinglePickScreenActivity.class, new Intent().putExtra("PackageID", "99"));
		assertEquals("Package not found", dialogMessage());
		// A package that fails to load must leave Buy disabled.
		assertFalse(pick.findViewById(R.id.activity_single_pick_iv_buy).isEnabled());
		launch(PickDetailScreenActivity.class, new Intent().putExtra("serviceid", "9"));
		assertEquals("Handicapper not found", dialogMessage());
	}

	/** Taps the row at position of the activity's list view with the given id. */
	private static void tapRow(Activity activity, int listId, int position) {
		ListView list = activity.findViewById(listId);
		// Builds the row view through the adapter and passes the position as both position and id,
		// as the list's own click would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Returns the text of the TextView with the given id.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
