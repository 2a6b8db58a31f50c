/*
 * Lists the free picks for one sport, passed in the "sport" extra, and opens a pick's detail
 * screen when a row is tapped. The list starts empty. Each onResume runs AsyncFreePicks, which
 * fetches the picks through WSAllFreePicks off the main thread and swaps them into the adapter, or
 * shows the server's message when the response reports an error. The action bar's profile icon
 * leads to the account screen when the user is logged in, or to login otherwise. The bottom tab
 * bar works as on the other tabbed screens, with the highlighted index from "BottomTab".
 */
package com.application.sportscapping.views;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.adapter.AllFreePicksAdapter;
import com.application.sportscapping.model.homedetailpojo.FreePick;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.SessionManager;
import com.application.sportscapping.utils.Util;
import com.application.sportscapping.webservices.WSAllFreePicks;

import java.util.ArrayList;

public class AllFreePicksScreenActivity extends BaseTabActivity implements
		OnClickListener, OnTouchListener {

	AllFreePicksAdapter allfreepicksadaptor;
	ListView lv_freePicks;
	/**
	 * Backing list whose positions match the adapter's rows; it is replaced with each successful
	 * response, so item clicks index the current data.
	 */
	ArrayList<FreePick> freePicksList;
	String sport, sportsname;
	SessionManager session;
	LinearLayout llBottomTab;
	int TAB = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = new SessionManager(getApplicationContext());
		setUpActionbarWithbackAnduserprofile(getString(R.string.back),
				getString(R.string.free_picks), R.drawable.ic_user);
		TextView bt_backbutton = getbackbuttonActionbarWithback();

		ImageView userprofile = getUserProfileActionbarWithbackAnduserprofile();
		userprofile.setOnClickListener(this);
		userprofile.setOnTouchListener(this);

		bt_backbutton.setOnClickListener(this);
		bt_backbutton.setOnTouchListener(this);

		Intent intent = getIntent();
		// The sport string is sent unchanged as the request parameter on every fetch.
		sport = intent.getStringExtra("sport");
		TAB = intent.getIntExtra("BottomTab", 0);
		initializeView();
	}

	/**
	 * Runs after onCreate and again each time the screen returns to the foreground, for example
	 * back from a pick's detail, so the list is fetched again every time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		callFreePicksService();
	}

	private void initializeView() {
		setContentView(R.layout.activity_all_free_picks_screen);

		llBottomTab = (LinearLayout) findViewById(R.id.activity_all_free_picks_bottom_tab);

		lv_freePicks = (ListView) findViewById(R.id.activity_all_free_picks_lv);
		// Tabs and adapter are set up here, before the first fetch in onResume, so the response
		// always has an adapter to fill.
		initializeTabView(llBottomTab, TAB);
		initializeAdapter();

		lv_freePicks.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AllFreePicksScreenActivity.this,
						PickDetailScreenActivity.class);
				// position indexes freePicksList, which is the list last handed to the adapter, so
				// the service id belongs to the tapped row.
				intent.putExtra("serviceid",
						freePicksList.get(position).getServiceId());
				intent.putExtra("BottomTab", TAB);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});

	}

	private void initializeAdapter() {
		// Starts with an empty list, so the screen shows no rows until the first response arrives.
		freePicksList = new ArrayList<FreePick>();
		allfreepicksadaptor = new AllFreePicksAdapter(this, freePicksList);
		lv_freePicks.setAdapter(allfreepicksadaptor);

	}

	private class AsyncFreePicks extends AsyncTask<Void, Void, FreePick> {

		private WSAllFreePicks wsallfreePicks;
		/**
		 * Each run builds its own progress dialog in onPreExecute and passes that same dialog to
		 * WSAllFreePicks.
		 */
		private CustomDialog customDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customDialog = new CustomDialog(AllFreePicksScreenActivity.this);
			customDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			customDialog.setCancelable(false);
			customDialog.show();

		}

		@Override
		protected FreePick doInBackground(Void... params) {
			wsallfreePicks = new WSAllFreePicks(AllFreePicksScreenActivity.this,
					this, customDialog);
			// The FreePick result is returned as is and handed to onPostExecute on the main
			// thread.
			return wsallfreePicks.execute(sport);
		}

		@Override
		protected void onPostExecute(FreePick result) {
			super.onPostExecute(result);
			if (customDialog != null && customDialog.isShowing()) {
				customDialog.dismiss();
			}
			// A null result leaves the list as it was and shows nothing; on error the previous
			// rows stay and the server message is shown through the no-picks dialog.
			if (null != result) {
				boolean error = result.getError();
				if (!error) {
					freePicksList = result.getPackagePojos();
					allfreepicksadaptor.resetList(freePicksList);
				} else {
					Util.displayNoPicksDialog(getString(R.string.app_name),
							result.getMessage(),
							AllFreePicksScreenActivity.this);
				}
			}
		}

	}

	private void callFreePicksService() {
		// Without a network no fetch starts, and only the no-internet dialog appears.
		if (Util.isNetworkAvailable(this)) {
			AsyncFreePicks asyncFreePicks = new AsyncFreePicks();
			asyncFreePicks.execute();
		} else {
			Util.displayNoInternetDialog(getString(R.string.app_name),
					getString(R.string.alert_no_internet), this);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dim the view while it is pressed
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha((float) 0.3);

		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			v.setAlpha((float) 1);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// The two checks run independently, and a view matching neither does nothing.
		if (v.equals(backbutton)) {
			onBackPressed();
		}
		if (v.equals(userprofile)) {
			// Logged-in users go to AccountActivity with the side slide, and others go to
			// LoginActivity with a slide-up; both carry TAB.
			Boolean islogin = session.isLoggedIn();
			if (islogin) {
				Intent i = new Intent(AllFreePicksScreenActivity.this,
						AccountActivity.class);
				i.putExtra("BottomTab", TAB);
				startActivity(i);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			} else {
				Intent i = new Intent(AllFreePicksScreenActivity.this,
						LoginActivity.class);
				i.putExtra("BottomTab", TAB);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			}
		}
	}

	public void initializeTabView(LinearLayout llBottomTab, int tab) {

		bottomTabWidget = llBottomTab;

		for (int i = 0; i < tabLABEL.length; i++) {

			View tabView = null;

			// The tab at index TAB gets the selected icon and active color; the tab parameter is
			// not read.
			if (i == TAB) {
				tabView = createTabIndicator(tabLABEL[i],
						tabSelectedICONS.getResourceId(i, 0), activeTabColor);

			} else {
				tabView = createTabIndicator(tabLABEL[i],
						tabICONS.getResourceId(i, 0), inactivetabColor);
			}
			tabView.setTag(tabLABEL[i]);

			LinearLayout.LayoutParams tabViewParams = new LinearLayout.LayoutParams(
					0, LayoutParams.MATCH_PARENT, 0.25f);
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

		Intent intent = null;
		// Home reuses an existing HomeActivity through FLAG_ACTIVITY_CLEAR_TOP and plays the
		// reverse slide; the other labels push a new screen, and an unmatched label does nothing.
		switch (tabId) {
		case "Home":
			intent = new Intent(AllFreePicksScreenActivity.this,
					HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case "Free Picks":
			intent = new Intent(AllFreePicksScreenActivity.this,
					FreePicksSportActivity.class);
			startActivity(intent);
			break;
		case "Buy Picks":
			intent = new Intent(AllFreePicksScreenActivity.this,
					BuyPicksBottomActivity.class);
			startActivity(intent);
			break;
		case "Leaders":
			intent = new Intent(AllFreePicksScreenActivity.this,
					LeadersActivity.class);
			startActivity(intent);
			break;
		}
	}

}
