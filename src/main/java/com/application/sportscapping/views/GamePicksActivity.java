/*
 * Lists the premium pick packages for one game. The game id, sport name and highlighted tab arrive
 * as intent extras, and each resume starts AsyncSingleSportPackage, which fetches a
 * SingleSportItem through WSGamePicks. On success its package list feeds SingleSportItemAdaptor,
 * on a flagged error the service message is shown, and tapping a package opens
 * SinglePickScreenActivity with that package id. The profile icon and bottom tab row navigate like
 * the other tabbed screens, using the tab index passed in.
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
import com.application.sportscapping.adapter.SingleSportItemAdaptor;
import com.application.sportscapping.model.SingleSportItem;
import com.application.sportscapping.model.SingleSportPackagePojo;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.SessionManager;
import com.application.sportscapping.utils.Util;
import com.application.sportscapping.webservices.WSGamePicks;

import java.util.ArrayList;

public class GamePicksActivity extends BaseTabActivity implements
		View.OnClickListener, View.OnTouchListener {
	ListView lv_package;
	SingleSportItemAdaptor siglespotadaptor;
	/**
	 * Rows behind the list; replaced by the package list of each successful reply, so click
	 * positions index the latest data.
	 */
	ArrayList<SingleSportPackagePojo> singleSportPackagelist;
	SingleSportItemAdaptor singlesportadaptor;
	TextView tv_heading;
	String gameid;
	int TAB = 0;
	SessionManager session;
	LinearLayout llBottomTab;
	String sportsname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		session = new SessionManager(getApplicationContext());
		setUpActionbarWithbackAnduserprofile(getString(R.string.back),
				getString(R.string.pickPackages), R.drawable.ic_user);

		TextView bt_backbutton = getbackbuttonActionbarWithback();
		ImageView userprofile = getUserProfileActionbarWithbackAnduserprofile();
		userprofile.setOnClickListener(this);
		userprofile.setOnTouchListener(this);
		bt_backbutton.setOnClickListener(this);
		bt_backbutton.setOnTouchListener(this);

		Intent intent = getIntent();
		gameid = intent.getStringExtra("gameid");
		sportsname = intent.getStringExtra("sportsname");
		// Falls back to 0, the first tab, when the caller supplied no BottomTab.
		TAB = intent.getIntExtra("BottomTab", 0);
		initializeView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetched on every resume, so coming back from a package screen reloads the list.
		this.callSingleSportPackageListService();

	}

	private void initializeView() {
		setContentView(R.layout.activity_single_sport);
		llBottomTab = (LinearLayout) findViewById(R.id.activity_single_sport_bottom_tab);
		lv_package = (ListView) findViewById(R.id.activity_single_sport_pick_lv);
		tv_heading = (TextView) findViewById(R.id.activity_single_sport_tv_heading);
		// For a sportsname of "Football" the heading reads "Premium Football Pick Packages".
		tv_heading.setText("Premium "+sportsname + " Pick Packages");
		initializeTabView(llBottomTab, TAB);
		initializeAdapter();
		lv_package.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(GamePicksActivity.this,
						SinglePickScreenActivity.class);
				// The tab index is forwarded so the package screen highlights the same bottom tab.
				intent.putExtra("PackageID",
						singleSportPackagelist.get(position).getPackage_id());
				intent.putExtra("BottomTab", TAB);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});

	}

	private void initializeAdapter() {
		singleSportPackagelist = new ArrayList<SingleSportPackagePojo>();
		singlesportadaptor = new SingleSportItemAdaptor(this,
				singleSportPackagelist);
		lv_package.setAdapter(singlesportadaptor);
	}

	private void callSingleSportPackageListService() {

		// Without a network no task starts and the no-internet dialog is shown instead.
		boolean network = Util.isNetworkAvailable(GamePicksActivity.this);
		if (network) {

			AsyncSingleSportPackage asyncSingleSportPackage = new AsyncSingleSportPackage();
			asyncSingleSportPackage.execute();

		} else {

			Util.displayNoInternetDialog(getString(R.string.app_name),
					getString(R.string.alert_no_internet),
					GamePicksActivity.this);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/*********************************************
	 * Single Sport Package List Async Task
	 ************************************************/
	private class AsyncSingleSportPackage extends
			AsyncTask<Void, Void, SingleSportItem> {
		private WSGamePicks wsSingleSportPackages;
		private CustomDialog customDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each run builds its own non-cancelable, undimmed spinner, also handed to WSGamePicks
			// so the service can reach it.
			customDialog = new CustomDialog(GamePicksActivity.this);

			customDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			customDialog.setCancelable(false);
			customDialog.show();
		}

		@Override
		protected SingleSportItem doInBackground(Void... params) {

			wsSingleSportPackages = new WSGamePicks(GamePicksActivity.this,
					this, customDialog);
			// Uses the gameid read from the intent in onCreate.
			return wsSingleSportPackages.execute(gameid);

		}

		@Override
		protected void onPostExecute(SingleSportItem result) {
			super.onPostExecute(result);

			// The spinner is dismissed first, whatever the result.
			if (customDialog != null && customDialog.isShowing()) {
				customDialog.dismiss();
			}

			// A null result shows nothing. Without the error flag, a non-null package list
			// replaces the adapter data, and if it is empty the no-picks dialog is added; a null
			// list changes nothing. With the error flag set, the service message is shown instead.
			if (result != null) {
				boolean resultError = result.getError();
				if (!resultError) {
					singleSportPackagelist = result.getPackagePojos();
					if (singleSportPackagelist != null) {

						singlesportadaptor.resetList(singleSportPackagelist);
						singlesportadaptor.notifyDataSetChanged();
						if(singleSportPackagelist.size()==0)
							Util.displayNoPicksDialog(
									getString(R.string.app_name),
									getString(R.string.alert_Game_pick_activity),GamePicksActivity.this);
					}
				} else {
					String resultMessage = result.getMessage();
					Util.displayNoPicksDialog(getString(R.string.app_name),
							resultMessage, GamePicksActivity.this);
				}
			}
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dims the view to 30% opacity on press and restores it on release; returning false lets
		// the click listener still fire.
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
			// Highlights the entry at TAB, which came from the intent. Example: a caller sending
			// BottomTab 1 gets the second tab drawn with the selected icon and active color.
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
		// Tags equal the tab labels. Home clears back to HomeActivity with the back animation but
		// does not finish this screen. Buy Picks, Free Picks and Leaders each open on top of it,
		// because this screen can be reached under any tab. Unknown tags are ignored.
		switch (tabId) {
		case "Home":

			Intent intent = new Intent(GamePicksActivity.this,
					HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case "Buy Picks":

			intent = new Intent(GamePicksActivity.this,
					BuyPicksBottomActivity.class);
			startActivity(intent);
			break;
		case "Free Picks":

			intent = new Intent(GamePicksActivity.this,
					FreePicksSportActivity.class);
			startActivity(intent);
			break;
		case "Leaders":

			intent = new Intent(GamePicksActivity.this, LeadersActivity.class);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	
}
