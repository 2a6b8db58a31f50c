/*
 * Shows the sports a user can buy picks for, loaded from a web service, and opens the chosen
 * sport's package screen. onCreate wires the action bar, reads the highlighted bottom-tab index
 * from the intent and builds the list with an empty adapter. Each onResume starts
 * AsyncPicksBySport, which shows a blocking spinner, runs WSPicksBySport off the main thread and
 * then swaps the result into the adapter or shows a no-picks dialog. The tab index is passed on to
 * every screen opened from here.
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
import com.application.sportscapping.adapter.SportBuyPicksAdapter;
import com.application.sportscapping.model.PicksBySportPojo;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.SessionManager;
import com.application.sportscapping.utils.Util;
import com.application.sportscapping.webservices.WSPicksBySport;

import java.util.ArrayList;

public class PicksBySportActivity extends BaseTabActivity implements
		View.OnClickListener, View.OnTouchListener {

	ListView lv_sports;
	SportBuyPicksAdapter buyPicksAdapter;
	/**
	 * Holds the rows the adapter shows; onPostExecute replaces it with the service result so that
	 * item clicks index the same data the user sees.
	 */
	ArrayList<PicksBySportPojo> picksSportList;
	/**
	 * Index of the highlighted bottom tab, from the "BottomTab" extra; it is 0 when the extra is
	 * absent.
	 */
	int TAB = 0;
	LinearLayout llBottomTab;
	SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = new SessionManager(getApplicationContext());
		setUpActionbarWithbackAnduserprofile(getString(R.string.back), getString(R.string.buyPicks), R.drawable.ic_user);
		TextView bt_backbutton = getbackbuttonActionbarWithback();
		ImageView userprofile=getUserProfileActionbarWithbackAnduserprofile();
		userprofile.setOnClickListener(this);
		userprofile.setOnTouchListener(this);
		bt_backbutton.setOnClickListener(this);
		bt_backbutton.setOnTouchListener(this);
		TAB=getIntent().getIntExtra("BottomTab", 0);
		initializeView();
	}

	/**
	 * setContentView must come before the lookups, and initializeAdapter must run after lv_sports
	 * is found because it sets the adapter on it.
	 */
	private void initializeView() {
		setContentView(R.layout.activity_picks_by_sport);
		llBottomTab=(LinearLayout) findViewById(R.id.activity_picks_by_sport_bottom_tab);
		lv_sports = (ListView) findViewById(R.id.activity_picks_by_sport_lv);
		initializeAdapter();
		lv_sports.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PicksBySportActivity.this, SingleSportActivity.class);
				// The position maps straight into picksSportList, which stays in step with the
				// adapter only because both are set from the same result list.
				intent.putExtra("SportID", picksSportList.get(position).getSport_id());
				intent.putExtra("BottomTab",TAB);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		// initializeTabView appends views to the layout, so it is meant to run once; only onCreate
		// reaches it.
		initializeTabView(llBottomTab,TAB);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including a return from a child screen, so the list is fetched
		// again each time.
		callPicksBySportService();
	}

	private void initializeAdapter() {
		picksSportList=new ArrayList<>();
		buyPicksAdapter = new SportBuyPicksAdapter(this, picksSportList);
		lv_sports.setAdapter(buyPicksAdapter);
	}


	private void callPicksBySportService() {
		// When offline no task starts and the list keeps whatever it last showed.
		if(Util.isNetworkAvailable(this)) {
			AsyncPicksBySport asyncPicksBySport = new AsyncPicksBySport();
			asyncPicksBySport.execute();
		}else{
			Util.displayNoInternetDialog(getString(R.string.app_name),getString(R.string.alert_no_internet),this);
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}


	@Override
	public void onClick(View v) {

		// backbutton and userprofile are inherited fields; the two checks are independent, so a
		// view matching neither does nothing.
		if (v.equals(backbutton)) {
			onBackPressed();
		}
		if(v.equals(userprofile))
		{
			Boolean islogin=session.isLoggedIn();
			if(islogin)
			{
				Intent i=new Intent(this,AccountActivity.class);
				i.putExtra("BottomTab", TAB);
				startActivity(i);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}else
			{
				Intent i=new Intent(this,LoginActivity.class);
				i.putExtra("BottomTab", TAB);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			}
		}

	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dims the view to 30% opacity while pressed and restores it on release; returning false
		// lets the click listener still fire.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha((float) 0.3);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setAlpha((float) 1);
		}
		return false;
	}

	public void initializeTabView(LinearLayout llBottomTab, int tab)
	{
		bottomTabWidget = llBottomTab;
		for (int i = 0; i < tabLABEL.length; i++) {
			View tabView;
			// Compares against the field TAB, not the tab parameter; the only caller passes TAB,
			// so both agree.
			if(i == TAB) {
				tabView = createTabIndicator(tabLABEL[i], tabSelectedICONS.getResourceId(i, 0), activeTabColor);
			}
			else {
				tabView = createTabIndicator(tabLABEL[i], tabICONS.getResourceId(i, 0),inactivetabColor);
			}
			// The label is kept as the tag because onTabChanged switches on it.
			tabView.setTag(tabLABEL[i]);
			// Zero width with weight 0.25 lets the layout split the bar's width among the tabs by
			// weight.
			LinearLayout.LayoutParams tabViewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.25f);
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
		// "Home" just goes back one screen; a label matching no case does nothing.
		switch(tabId){
			case "Home":
				onBackPressed();
				break;
			case "Leaders":
				Intent intent=new Intent(this,LeadersActivity.class);
				startActivity(intent);
				break;
			case "Free Picks":
				intent=new Intent(this,FreePicksSportActivity.class);
				startActivity(intent);
				break;
			case "Buy Picks":
				intent=new Intent(this,BuyPicksBottomActivity.class);
				startActivity(intent);
				break;
		}
	}

	private class AsyncPicksBySport extends AsyncTask<Void, Void, ArrayList<PicksBySportPojo>> {
		private WSPicksBySport wsPicksBySport;
		private CustomDialog customDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customDialog = new CustomDialog(PicksBySportActivity.this);
			// Clearing the dim flag keeps the list visible behind the non-cancelable spinner.
			customDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			customDialog.setCancelable(false);
			customDialog.show();
		}

		@Override
		protected ArrayList<PicksBySportPojo> doInBackground(Void... params) {
			wsPicksBySport = new WSPicksBySport(PicksBySportActivity.this, this, customDialog);
			return wsPicksBySport.execute();
		}

		@Override
		protected void onPostExecute(ArrayList<PicksBySportPojo> resultList) {
			super.onPostExecute(resultList);
			if (customDialog != null && customDialog.isShowing())
				customDialog.dismiss();
			// A null or empty result shows the no-picks dialog and leaves the list and adapter
			// untouched.
			if (resultList != null && !resultList.isEmpty()) {
				picksSportList=resultList;
				buyPicksAdapter.resetData(resultList);
			} else {
				Util.displayNoPicksDialog(getString(R.string.app_name),getString(R.string.no_picks_sport),PicksBySportActivity.this);
			}
		}
	}

}
