package com.application.sportscapping.views;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.adapter.SportBuyPicksAdapter;
import com.application.sportscapping.model.PicksBySportPojo;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.SessionManager;
import com.application.sportscapping.utils.Util;
import com.application.sportscapping.webservices.WSPicksBySport;

import java.util.ArrayList;

/**
 * Buy Picks screen. It lists sports from the picks-by-sport service, and its bottom tab is always
 * the one at index 2.
 */
public class BuyPicksBottomActivity extends BaseTabActivity implements
		OnClickListener, OnTouchListener {
	LinearLayout llBottomTab;
	ListView lv_sports;
	/**
	 * Position in the tab arrays that is drawn with the selected icon and active color. It is also
	 * passed on as the BottomTab extra.
	 */
	int TAB = 2;
	SessionManager session;
	SportBuyPicksAdapter buyPicksAdapter;
	ArrayList<PicksBySportPojo> picksSportList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = new SessionManager(getApplicationContext());
		setUpActionbarWithbackAnduserprofile(getString(R.string.back),
				getString(R.string.buyPicks), R.drawable.ic_user);
		// This works after setUpActionbarWithbackAnduserprofile because every back button getter
		// returns the same shared field.
		TextView bt_backbutton = getbackbuttonActionbarWithback();
		ImageView userprofile = getUserProfileActionbarWithbackAnduserprofile();
		userprofile.setOnClickListener(this);
		userprofile.setOnTouchListener(this);
		bt_backbutton.setOnClickListener(this);
		bt_backbutton.setOnTouchListener(this);

		initializeView();
	}

	/**
	 * in this method set the content view of activity and initalizing all the
	 * UI component of activity
	 */
	private void initializeView() {
		setContentView(R.layout.activity_picks_by_sport);

		llBottomTab = (LinearLayout) findViewById(R.id.activity_picks_by_sport_bottom_tab);
		lv_sports = (ListView) findViewById(R.id.activity_picks_by_sport_lv);

		initializeAdapter();
		lv_sports.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent(BuyPicksBottomActivity.this,
						SingleSportActivity.class);
				// position indexes picksSportList. onPostExecute sets this list to the same list
				// it gives the adapter, so positions stay in line with the rows.
				mIntent.putExtra("SportID",
						picksSportList.get(position).getSport_id());
				mIntent.putExtra("BottomTab", TAB);
				startActivity(mIntent);
				overridePendingTransition(R.anim.right_in,R.anim.left_out);
			}
		});

		initializeTabView(llBottomTab, TAB);

	}

	/*
	 *calling picks by sport webservice in onResume 
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so returning from a child screen fetches the list again and
		// shows the progress dialog again.
		callPicksBySportService();
	}

	/*
	 * to intialize custom adapter class and set it to list view
	 */
	private void initializeAdapter() {
		// The list starts empty, so no rows show until the service returns a non-empty result.
		picksSportList = new ArrayList<PicksBySportPojo>();
		buyPicksAdapter = new SportBuyPicksAdapter(this, picksSportList);
		lv_sports.setAdapter(buyPicksAdapter);

	}

	/*
	 * to check internet connection. if internet connection is available calling
	 * webservice if not available display dialog
	 */
	private void callPicksBySportService() {
		if (Util.isNetworkAvailable(this)) {
			AsyncPicksBySport mAsyncPicksBySport = new AsyncPicksBySport();
			mAsyncPicksBySport.execute();

		} else {
			Util.displayNoInternetDialog(getString(R.string.app_name),
					getString(R.string.alert_no_internet), this);
		}
	}

	/**
	 * Asynctask class to make a call for sports webservice; in onPost the
	 * list of sports is passed to the adapter, if the list is missing or
	 * empty we will display dialog
	 */
	private class AsyncPicksBySport extends
			AsyncTask<Void, Void, ArrayList<PicksBySportPojo>> {
		private WSPicksBySport wsPicksBySport;
		private CustomDialog customDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customDialog = new CustomDialog(BuyPicksBottomActivity.this);
			customDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			customDialog.setCancelable(false);
			customDialog.show();
		}

		@Override
		protected ArrayList<PicksBySportPojo> doInBackground(Void... params) {
			wsPicksBySport = new WSPicksBySport(BuyPicksBottomActivity.this,
					this, customDialog);
			return wsPicksBySport.execute();
		}

		@Override
		protected void onPostExecute(ArrayList<PicksBySportPojo> resultList) {
			super.onPostExecute(resultList);
			// The dialog is not cancelable, so it must be dismissed here before either the result
			// or the no-picks dialog is shown.
			if (customDialog != null && customDialog.isShowing()) {
				customDialog.dismiss();
			}
			// A null result and an empty result both show the no-picks dialog and leave the
			// current rows unchanged.
			if (resultList != null && !resultList.isEmpty()) {
				picksSportList = resultList;
				buyPicksAdapter.resetData(resultList);

			} else {

				Util.displayNoPicksDialog(getString(R.string.app_name),
						getString(R.string.no_picks_sport),
						BuyPicksBottomActivity.this);
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Back always goes to HomeActivity. CLEAR_TOP removes the activities above Home if Home is
		// already in the task, and finish drops this screen.
		Intent mIntent = new Intent(this,HomeActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		finish();
	}

	/*
	 * onCLick of the action bar back button and user profile
	 */
	@Override
	public void onClick(View v) {
		// The two checks are independent. v is compared against the views stored by the setUp call
		// in onCreate.
		if (v.equals(backbutton)) {
			onBackPressed();
		}

		if (v.equals(userprofile)) {
			Boolean islogin = session.isLoggedIn();
			if (islogin) {
				Intent i = new Intent(BuyPicksBottomActivity.this,
						AccountActivity.class);
				i.putExtra("BottomTab", TAB);
				startActivity(i);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			} else {
				Intent i = new Intent(BuyPicksBottomActivity.this,
						LoginActivity.class);
				i.putExtra("BottomTab", TAB);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up,
						R.anim.slide_out_up);
			}
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The view is dimmed while pressed and restored on release. Returning false leaves the
		// event to the click listener, so onClick still fires.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha(0.3f);
		}

		else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setAlpha(1.0f);

		}
		return false;
	}

	/**
	 * Initialize the tab bar view which is on the bottom of the screen
	 * 
	 * @param llBottomTab
	 *            - reference of linearlayout on which we have to set the custom
	 *            tab view
	 * @param tab
	 *            - selected tab value
	 */
	public void initializeTabView(LinearLayout llBottomTab, int tab) {
		bottomTabWidget = llBottomTab;
		// creating and initializing number of tabs
		// if selected tab equals the generated view tab then change the color
		// of text and icon
		for (int i = 0; i < tabLABEL.length; i++) {
			View tabView = null;
			// Compares against the TAB field, not the tab parameter.
			if (i == TAB) {

				tabView = createTabIndicator(tabLABEL[i],
						tabSelectedICONS.getResourceId(i, 0), activeTabColor);

			} else {

				tabView = createTabIndicator(tabLABEL[i],
						tabICONS.getResourceId(i, 0), inactivetabColor);

			}
			// The label is also the tag that onTabChanged switches on.
			tabView.setTag(tabLABEL[i]);
			// A width of 0 with a weight of 0.25 shares the row by weight. With four labels, each
			// tab takes a quarter of the width.
			LayoutParams tabViewParams = new LayoutParams(0,
					LayoutParams.MATCH_PARENT, 0.25f);
			tabView.setLayoutParams(tabViewParams);
			llBottomTab.addView(tabView);
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String tabTag = (String) v.getTag();
					onTabChanged(tabTag);
				}
			});
		}
	}

	// send intents to activities for onTabChanges
	private void onTabChanged(String tabId) {
		// The cases must match the label text exactly. Any other label falls to default and does
		// nothing. Buy Picks is this screen, so tapping it does nothing.
		switch (tabId) {
		case "Home":

			Intent mHomeIntent = new Intent(this, HomeActivity.class);
			mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mHomeIntent);

			break;

		case "Free Picks":

			Intent mFreePicksIntent = new Intent(this,
					FreePicksSportActivity.class);
			startActivity(mFreePicksIntent);
			break;

		case "Buy Picks":

			break;

		case "Leaders":

			Intent mLeadersIntent = new Intent(this, LeadersActivity.class);
			startActivity(mLeadersIntent);
			break;

		default:

			break;
		}
	}

}
