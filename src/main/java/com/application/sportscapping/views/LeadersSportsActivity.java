/*
 * Shows the list of sports for the leaders section, fetched from the server each time the screen
 * resumes, and opens LeadersActivity for the tapped sport. onCreate reads the checked sport and
 * bottom-tab index from the launching intent, then builds the list with an empty adapter. onResume
 * starts AsyncLeadersSportsPackage, whose result replaces leadersSportslist and is pushed into the
 * same adapter. Item taps index into leadersSportslist, so the list and the adapter must stay in
 * step. The bottom bar tags each tab with its label, and onTabChanged routes on that label to the
 * other sections.
 */
package com.application.sportscapping.views;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.adapter.LeadersSportsAdapter;
import com.application.sportscapping.model.LeadersSportsPojo;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.SessionManager;
import com.application.sportscapping.utils.Util;
import com.application.sportscapping.webservices.WSLeadersSports;

import java.util.ArrayList;

public class LeadersSportsActivity extends BaseTabActivity implements
		View.OnClickListener, View.OnTouchListener {
	ListView lv_sports;
	ArrayList<LeadersSportsPojo> leadersSportslist;
	LeadersSportsAdapter leaderssportsadaptor;
	/**
	 * Index of the bottom tab to highlight, taken from the "BottomTab" extra (0 when absent) and
	 * forwarded to the account and login screens.
	 */
	int TAB = 0;
	LinearLayout llBottomTab;
	TextView tv_heading;

	/**
	 * Sport passed in as "CheckedSport" and handed to the adapter on creation and on every reset;
	 * null when the extra is missing.
	 */
	String sport;
	SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = new SessionManager(getApplicationContext());
		setUpActionbarWithbackAnduserprofile(getString(R.string.back),
				getString(R.string.sports), R.drawable.ic_user);
		TextView bt_backbutton = getbackbuttonActionbarWithback();
		ImageView userprofile = getUserProfileActionbarWithbackAnduserprofile();

		userprofile.setOnClickListener(this);
		userprofile.setOnTouchListener(this);

		bt_backbutton.setOnClickListener(this);
		bt_backbutton.setOnTouchListener(this);
		Intent intent = getIntent();
		sport = intent.getStringExtra("CheckedSport");
		TAB = intent.getIntExtra("BottomTab", 0);
		initializeView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs in onResume rather than onCreate, so the list is fetched again whenever the user
		// comes back to this screen.
		callLeadersSportsService();
	}

	private void initializeView() {
		setContentView(R.layout.activity_leaders_sports_list);

		llBottomTab = (LinearLayout) findViewById(R.id.activity_leaders_sports_bottom_tab);
		lv_sports = (ListView) findViewById(R.id.activity_leaders_sports_lv);
		tv_heading = (TextView) findViewById(R.id.activity_leaders_sports_tv_heading);
		
		initializeTabView(llBottomTab, TAB);
		initializeAdapter();
		lv_sports.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LeadersSportsActivity.this,
						LeadersActivity.class);
				// position indexes leadersSportslist, which onPostExecute keeps identical to the
				// list given to the adapter, so the tapped row and the sport sent match.
				intent.putExtra("sportId", leadersSportslist.get(position)
						.getSport());
				intent.putExtra("sportName", leadersSportslist.get(position)
						.getSport_name());
				
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
	}

	private void initializeAdapter() {
		// Starts empty, so the list shows no rows until the first service call returns.
		leadersSportslist = new ArrayList<LeadersSportsPojo>();
		leaderssportsadaptor = new LeadersSportsAdapter(this,
				leadersSportslist, sport);
		lv_sports.setAdapter(leaderssportsadaptor);
	}

	// Background Async task to call service
	private class AsyncLeadersSportsPackage extends
			AsyncTask<Void, Void, ArrayList<LeadersSportsPojo>> {

		private WSLeadersSports wsleaderssports;
		private CustomDialog customDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customDialog = new CustomDialog(LeadersSportsActivity.this);
			// The progress dialog is shown without dimming and cannot be cancelled, so the user
			// waits until onPostExecute closes it.
			customDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			customDialog.setCancelable(false);
			customDialog.show();
		}

		@Override
		protected ArrayList<LeadersSportsPojo> doInBackground(Void... params) {
			// The web-service helper receives this task and the dialog as well as the activity, so
			// it can reach both while it runs.
			wsleaderssports = new WSLeadersSports(LeadersSportsActivity.this,
					this, customDialog);
			return wsleaderssports.execute();
		}

		@Override
		protected void onPostExecute(ArrayList<LeadersSportsPojo> result) {
			super.onPostExecute(result);
			// Checked before dismissing because the dialog may already be closed by the time the
			// result arrives.
			if (customDialog != null && customDialog.isShowing()) {
				customDialog.dismiss();
			}
			// A null result leaves the previous list and the adapter contents untouched.
			if (result != null) {
				leadersSportslist = result;
				leaderssportsadaptor
						.resetList(leadersSportslist, sport);
			}

		}
	}

	private void callLeadersSportsService() {
		// When offline no task is started and a no-internet dialog is shown instead; the list
		// keeps whatever it held.
		if (Util.isNetworkAvailable(this)) {
			AsyncLeadersSportsPackage asynclearderssportsPackage = new AsyncLeadersSportsPackage();
			asynclearderssportsPackage.execute();
		} else {
			Util.displayNoInternetDialog(getString(R.string.app_name),getString(R.string.alert_no_internet),LeadersSportsActivity.this);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {

		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			// Dims the pressed view to 30% opacity and restores it on release; returning false
			// lets the click listener still receive the tap.
			v.setAlpha((float) 0.3);
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			v.setAlpha((float) 1);
		}
		return false;
	}

	@Override
	public void onClick(View v) {

		if (v.equals(backbutton)) {
			onBackPressed();
		}
		if (v.equals(userprofile)) {

			// Logged-in users go to their account and others to login; both screens receive TAB so
			// the same bottom tab stays highlighted there.
			Boolean islogin = session.isLoggedIn();

			if (islogin) {

				Intent i = new Intent(this, AccountActivity.class);
				i.putExtra("BottomTab", TAB);
				startActivity(i);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);

			} else {
				Intent i = new Intent(this, LoginActivity.class);
				i.putExtra("BottomTab", TAB);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up,
						R.anim.slide_out_up);

			}

		}

	}

	public void initializeTabView(LinearLayout llBottomTab, int tab) {
		bottomTabWidget = llBottomTab;
		for (int i = 0; i < tabLABEL.length; i++) {
			View tabView;
			// The highlighted tab is the one whose index equals the TAB field; it gets the
			// selected icon and the active colour, and every other tab gets the plain icon and the
			// inactive colour.
			if (i == TAB) {
				tabView = createTabIndicator(tabLABEL[i],
						tabSelectedICONS.getResourceId(i, 0), activeTabColor);
			} else {
				tabView = createTabIndicator(tabLABEL[i],
						tabICONS.getResourceId(i, 0), inactivetabColor);
			}
			tabView.setTag(tabLABEL[i]); // the label doubles as the tab id for onTabChanged
			// Zero width with weight 0.25 makes the tabs share the row by weight, so four tabs
			// each take a quarter.
			LinearLayout.LayoutParams tabViewParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT, 0.25f);
			tabView.setLayoutParams(tabViewParams);
			llBottomTab.addView(tabView);
			tabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tabTag = (String) v.getTag();
					onTabChanged(tabTag);
				}
			});
		}

	}

	private void onTabChanged(String tabId) {

		// The cases match the tab labels set as tags; "Leaders" is this screen and does nothing,
		// and a label with no case is ignored.
		switch (tabId) {
		case "Home":
			Intent intent = new Intent(LeadersSportsActivity.this,
					HomeActivity.class);
			// Home clears activities above an existing HomeActivity instead of stacking a new one;
			// the other tabs just start their screen with their own tab index.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("BottomTab", 0);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case "Free Picks":
			Intent freeintent = new Intent(LeadersSportsActivity.this,
					FreePicksSportActivity.class);
			freeintent.putExtra("BottomTab", 1);
			startActivity(freeintent);
			break;

		case "Leaders":
			break;
		case "Buy Picks":
			Intent buypicksintent = new Intent(LeadersSportsActivity.this,
					BuyPicksBottomActivity.class);
			buypicksintent.putExtra("BottomTab", 2);
			startActivity(buypicksintent);

		}

	}
}
