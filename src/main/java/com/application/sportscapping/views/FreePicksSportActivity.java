/*
 * Shows the sports that have free picks, reloading them from WSFreePicksSport each time the screen
 * resumes and passing the results to SportBuyPicksAdapter. Tapping a sport opens
 * AllFreePicksScreenActivity for that sport id, the profile icon opens the account or login screen
 * depending on the session, and the bottom tab row, built with index TAB highlighted, routes to
 * the other main screens. Back returns to HomeActivity rather than to the previous screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.adapter.SportBuyPicksAdapter;
import com.application.sportscapping.model.PicksBySportPojo;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.SessionManager;
import com.application.sportscapping.utils.Util;
import com.application.sportscapping.webservices.WSFreePicksSport;

import java.util.ArrayList;

public class FreePicksSportActivity extends BaseTabActivity implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * Index of the bottom tab highlighted here; also sent as the BottomTab extra so screens opened
	 * from here highlight the same tab.
	 */
	int TAB = 1;
	LinearLayout llBottomTab;
	SportBuyPicksAdapter buyPicksAdapter;
	ListView lv_sports;
	/**
	 * Rows used by item clicks; replaced by each non-empty service result, so a clicked position
	 * indexes the latest result.
	 */
	ArrayList<PicksBySportPojo> freePicksSportList;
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

		initializeView();
	}

	private void initializeView() {
		setContentView(R.layout.activity_picks_by_sport);
		llBottomTab = (LinearLayout) findViewById(R.id.activity_picks_by_sport_bottom_tab);
		lv_sports = (ListView) findViewById(R.id.activity_picks_by_sport_lv);
		// The adapter starts on an empty list; data arrives only after the service call started in
		// onResume.
		initializeAdapter();
		lv_sports.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(FreePicksSportActivity.this,
						AllFreePicksScreenActivity.class);

				// Example: tapping the third row sends that sport's id under "sport" together with
				// BottomTab 1.
				intent.putExtra("sport", freePicksSportList.get(position)
						.getSport_id());
				intent.putExtra("BottomTab", TAB);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);

			}
		});

		initializeTabView(llBottomTab, TAB);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list every time the user comes back,
		// with a new task and spinner each time.
		callPicksBySportService();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(FreePicksSportActivity.this,
				HomeActivity.class);
		// CLEAR_TOP brings back an existing HomeActivity and removes the activities above it, and
		// finish() drops this screen as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/* initialize Adapter for sports list */
	private void initializeAdapter() {
		freePicksSportList = new ArrayList<PicksBySportPojo>();
		buyPicksAdapter = new SportBuyPicksAdapter(this, freePicksSportList);
		lv_sports.setAdapter(buyPicksAdapter);
	}

	/**
	 * Call PicksBySport service by Async task
	 */
	private void callPicksBySportService() {

		boolean network = Util.isNetworkAvailable(this);
		if (network) {

			AsyncPicksBySport asyncPicksBySport = new AsyncPicksBySport();
			asyncPicksBySport.execute();

		} else {

			Util.displayNoInternetDialog(getString(R.string.app_name),
					getString(R.string.alert_no_internet), this);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha(.3f);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setAlpha(1.0f);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backbutton)) {
			onBackPressed();
		}
		if (v.equals(userprofile)) {

			Boolean islogin = session.isLoggedIn();

			// Logged-in users get AccountActivity with a side slide; others get LoginActivity
			// sliding up. Both receive the current tab.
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
		View tabView;
		// Kept in the inherited bottomTabWidget so later tab lookups can reach the row.
		bottomTabWidget = llBottomTab;
		for (int i = 0; i < tabLABEL.length; i++) {
			// The highlight follows the TAB field: that entry gets the selected icon and active
			// color, every other entry the normal icon and inactive color.
			if (i == TAB) {
				tabView = createTabIndicator(tabLABEL[i],
						tabSelectedICONS.getResourceId(i, 0), activeTabColor);
			} else {
				tabView = createTabIndicator(tabLABEL[i],
						tabICONS.getResourceId(i, 0), inactivetabColor);
			}

			// The label doubles as the tag that onTabChanged switches on.
			tabView.setTag(tabLABEL[i]);

			// Zero width with weight 0.25 makes the row split its width by weight, so four tabs
			// would get a quarter each.
			LinearLayout.LayoutParams tabViewParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT, 0.25f);

			tabView.setLayoutParams(tabViewParams);

			// Add the tab as a child to the widget view.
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
		// Tags equal the tab labels. Home clears back to HomeActivity and finishes this screen,
		// Buy Picks and Leaders open on top of it, Free Picks is this screen so nothing happens,
		// and unknown tags are ignored.
		switch (tabId) {
		case "Home":

			Intent intent = new Intent(FreePicksSportActivity.this,
					HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

			break;
		case "Buy Picks":

			intent = new Intent(FreePicksSportActivity.this,
					BuyPicksBottomActivity.class);
			startActivity(intent);

			break;
		case "Free Picks":

			break;
		case "Leaders":
			intent = new Intent(FreePicksSportActivity.this,
					LeadersActivity.class);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	private void changeSelectedTabIndicator() {
		int i = 0;
		if (i < tabLABEL.length) {
			RelativeLayout relativeLayout = (RelativeLayout) bottomTabWidget
					.getChildAt(i);
			// Returns when the tab row has no first child yet, for example before
			// initializeTabView has filled it.
			if (relativeLayout == null)
				return;

			for (int j = 0; j < relativeLayout.getChildCount(); j++) {
				View view = relativeLayout.getChildAt(j);
				if (i == 1) {
					if (view instanceof ImageView) {
						((ImageView) view).setImageResource(tabSelectedICONS
								.getResourceId(i, 0));
					} else if (view instanceof TextView) {
						((TextView) view).setTextColor(getResources()
								.getColor(R.color.tab_active_text_color));
					}
				}

			}
		}
	}

	/*********************************************
	 * Picks By Sport Async Task
	 ************************************************/
	private class AsyncPicksBySport extends
			AsyncTask<Void, Void, ArrayList<PicksBySportPojo>> {

		private CustomDialog customDialog;
		private WSFreePicksSport wsFreePicksSport;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each run builds its own non-cancelable, undimmed spinner, which is also handed to
			// the web service.
			customDialog = new CustomDialog(FreePicksSportActivity.this);

			customDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			customDialog.setCancelable(false);
			customDialog.show();
		}

		@Override
		protected ArrayList<PicksBySportPojo> doInBackground(Void... params) {

			wsFreePicksSport = new WSFreePicksSport(
					FreePicksSportActivity.this, this, customDialog);
			return wsFreePicksSport.execute();

		}

		@Override
		protected void onPostExecute(ArrayList<PicksBySportPojo> resultList) {
			super.onPostExecute(resultList);

			if (customDialog != null && customDialog.isShowing()) {
				customDialog.dismiss();
			}

			// A null or empty result leaves the current list in place and shows the no-picks
			// dialog instead.
			if (resultList != null && !resultList.isEmpty()) {
				freePicksSportList = resultList;
				buyPicksAdapter.resetData(freePicksSportList);
			}

			else {
				Util.displayNoPicksDialog(getString(R.string.app_name),
						getString(R.string.no_picks_sport),
						FreePicksSportActivity.this);
			}

		}
	}

}
