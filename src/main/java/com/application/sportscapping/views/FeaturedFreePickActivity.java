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
import com.application.sportscapping.webservices.WSFreePicksSport;

import java.util.ArrayList;

/**
 * Lists sports that have free picks. The highlighted bottom tab comes from the BottomTab extra, so
 * this screen keeps the tab of whichever screen opened it.
 */
public class FeaturedFreePickActivity extends BaseTabActivity implements
		OnClickListener, OnTouchListener {
	LinearLayout llBottomTab;
	ListView lv_sports;
	/**
	 * This default is overwritten from the intent in onCreate before the tab bar is built.
	 */
	int TAB = 0;
	SessionManager session;
	SportBuyPicksAdapter buyPicksAdapter;
	ArrayList<PicksBySportPojo> freePicksSportList;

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
		// This must be read before initializeView, because initializeTabView uses TAB to choose
		// the highlighted tab. If the extra is missing, the Home tab at index 0 is highlighted.
		TAB = getIntent().getIntExtra("BottomTab", 0);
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
				Intent mIntent = new Intent(FeaturedFreePickActivity.this,
						AllFreePicksScreenActivity.class);
				// The extra key is "sport", not the "SportID" used when opening
				// SingleSportActivity. It must match what AllFreePicksScreenActivity reads.
				mIntent.putExtra("sport",
						freePicksSportList.get(position).getSport_id());
				// Passes on the tab received from the opener, so the next screen highlights the
				// same tab.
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
		// This runs on every resume, so the list is fetched again and the progress dialog shown
		// again after returning from a child screen.
		callPicksBySportService();
	}

	/*
	 * to intialize custom adapter class and set it to list view
	 */
	private void initializeAdapter() {
		freePicksSportList = new ArrayList<PicksBySportPojo>();
		buyPicksAdapter = new SportBuyPicksAdapter(this, freePicksSportList);
		// The list starts empty, so no rows show until the service returns a non-empty result.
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
	 * Asynctask class to make a call for free picks sports webservice; in
	 * onPost the list of sports is passed to the adapter, if the list is
	 * missing or empty we will display dialog
	 */
	private class AsyncPicksBySport extends
			AsyncTask<Void, Void, ArrayList<PicksBySportPojo>> {
		private WSFreePicksSport wsFreePicksSport;
		private CustomDialog customDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customDialog = new CustomDialog(FeaturedFreePickActivity.this);
			customDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			customDialog.setCancelable(false);
			customDialog.show();
		}

		@Override
		protected ArrayList<PicksBySportPojo> doInBackground(Void... params) {
			wsFreePicksSport = new WSFreePicksSport(
					FeaturedFreePickActivity.this, this, customDialog);
			return wsFreePicksSport.execute();
		}

		@Override
		protected void onPostExecute(ArrayList<PicksBySportPojo> resultList) {
			super.onPostExecute(resultList);
			// The dialog is not cancelable, so it must be dismissed before either result branch
			// runs.
			if (customDialog != null && customDialog.isShowing()) {
				customDialog.dismiss();
			}
			// A null result and an empty result both show the no-picks dialog and keep the current
			// rows.
			if (resultList != null && !resultList.isEmpty()) {
				freePicksSportList = resultList;
				buyPicksAdapter.resetData(resultList);

			} else {

				Util.displayNoPicksDialog(getString(R.string.app_name),
						getString(R.string.no_picks_sport),
						FeaturedFreePickActivity.this);
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Unlike BuyPicksBottomActivity, back is a normal pop of the back stack, followed by the
		// reverse slide animation.
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha(0.3f);
		}

		else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setAlpha(1.0f);

		}
		// Returning false lets the click listener still receive the tap after the alpha change.
		return false;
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
				Intent i = new Intent(FeaturedFreePickActivity.this,
						AccountActivity.class);
				i.putExtra("BottomTab", TAB);
				startActivity(i);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			} else {
				Intent i = new Intent(FeaturedFreePickActivity.this,
						LoginActivity.class);
				i.putExtra("BottomTab", TAB);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up,
						R.anim.slide_out_up);
			}
		}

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
			if (i == TAB) {

				tabView = createTabIndicator(tabLABEL[i],
						tabSelectedICONS.getResourceId(i, 0), activeTabColor);

			} else {

				tabView = createTabIndicator(tabLABEL[i],
						tabICONS.getResourceId(i, 0), inactivetabColor);

			}
			tabView.setTag(tabLABEL[i]);
			// A width of 0 with a weight of 0.25 gives each of four tabs a quarter of the row.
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
		// The cases must match the label text exactly. Labels that match no case fall to default
		// and do nothing.
		switch (tabId) {
		case "Home":
			// Home pops this screen instead of starting HomeActivity, so it returns to whichever
			// screen opened this one.
			onBackPressed();
			break;
		case "Free Picks":

			Intent mFreePicksIntent = new Intent(this,
					FreePicksSportActivity.class);
			startActivity(mFreePicksIntent);
			break;

		case "Buy Picks":
			Intent mbuyPicksIntent = new Intent(this,
					BuyPicksBottomActivity.class);
			// Started without flags, so every tap pushes a new instance on top of this screen.
			startActivity(mbuyPicksIntent);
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
