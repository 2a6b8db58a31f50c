/*
 * Lists the pick packages for one sport, whose id arrives in the "SportID" extra, and opens a
 * package's pick screen when tapped. Each onResume fetches the packages again through
 * AsyncSingleSportPackage, which shows a blocking spinner and calls WSSingleSportPackages with the
 * sport id off the main thread. On success the result's package list replaces the field and the
 * adapter's rows, and the heading is set from the sport name. A server error or an empty list is
 * reported in a dialog. The bottom-tab index from the intent is highlighted here and passed on to
 * the package screen and the profile screens.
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
import com.application.sportscapping.webservices.WSSingleSportPackages;

import java.util.ArrayList;

public class SingleSportActivity extends BaseTabActivity implements
		View.OnClickListener, View.OnTouchListener {
	ListView lv_package;
	SingleSportItemAdaptor singlesportadaptor;
	ArrayList<SingleSportPackagePojo> singleSportPackagelist;
	/**
	 * Taken from the intent in onCreate and sent unchanged to the service on every fetch; it is
	 * null if the extra is missing.
	 */
	String sportId;
	LinearLayout llBottomTab;
	TextView tv_heading;
	SingleSportItemAdaptor siglespotadaptor;
	/**
	 * Highlighted tab index, defaulting to 0; the tab bar reads this field, not the method's
	 * parameter.
	 */
	int TAB = 0;
	SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = new SessionManager(getApplicationContext());
		setUpActionbarWithbackAnduserprofile(getString(R.string.back), getString(R.string.pickPackages),
				R.drawable.ic_user);
		TextView bt_backbutton = getbackbuttonActionbarWithback();
		ImageView userprofile=getUserProfileActionbarWithbackAnduserprofile();
		userprofile.setOnClickListener(this);
		userprofile.setOnTouchListener(this);
		bt_backbutton.setOnClickListener(this);
		bt_backbutton.setOnTouchListener(this);
		Intent intent = getIntent();
		sportId = intent.getStringExtra("SportID");
		TAB = intent.getIntExtra("BottomTab",0);
		initializeView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so returning from a package screen reloads the list.
		callSingleSportPackageListService();
	}
	private void initializeView() {
		setContentView(R.layout.activity_single_sport);
		llBottomTab = (LinearLayout) findViewById(R.id.activity_single_sport_bottom_tab);
		lv_package = (ListView) findViewById(R.id.activity_single_sport_pick_lv);
		tv_heading=(TextView)findViewById(R.id.activity_single_sport_tv_heading);
		// The tab bar and the adapter do not depend on each other, so their order here does not
		// matter.
		initializeTabView(llBottomTab, TAB);
		initializeAdapter();
		lv_package.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SingleSportActivity.this, SinglePickScreenActivity.class);
				// The position indexes singleSportPackagelist, which onPostExecute keeps equal to
				// the list given to the adapter.
				intent.putExtra("PackageID", singleSportPackagelist.get(position).getPackage_id());
				intent.putExtra("BottomTab", TAB);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
	}

	private void initializeAdapter() {
		singleSportPackagelist=new ArrayList<>();
		singlesportadaptor = new SingleSportItemAdaptor(this, singleSportPackagelist);
		lv_package.setAdapter(singlesportadaptor);
	}

	private void callSingleSportPackageListService() {



		// When offline nothing is fetched and the previous list and heading stay on screen.
		if(Util.isNetworkAvailable(this)) {
			AsyncSingleSportPackage asyncSingleSportPackage = new AsyncSingleSportPackage();
			asyncSingleSportPackage.execute();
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
	public boolean onTouch(View v, MotionEvent event) {
		// Dims the pressed view to 30% opacity and restores it on release; false lets onClick
		// still run.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha((float) 0.3);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setAlpha((float) 1);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backbutton)) {
			onBackPressed();
		}
		if(v.equals(userprofile))
		{
			// The session decides the target: a logged-in user goes to the account screen, others
			// to login with a slide-up animation.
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

	public void initializeTabView(LinearLayout llBottomTab, int tab)
	{
		bottomTabWidget = llBottomTab;
		for (int i = 0; i < tabLABEL.length; i++) {
			View tabView;
			// The tab at index TAB gets the selected icon and active color, and every other tab
			// the plain icon and inactive color.
			if(i == TAB) {
				tabView = createTabIndicator(tabLABEL[i], tabSelectedICONS.getResourceId(i, 0), activeTabColor);
			}
			else {
				tabView = createTabIndicator(tabLABEL[i], tabICONS.getResourceId(i, 0),inactivetabColor);
			}
			tabView.setTag(tabLABEL[i]);
			// Zero width plus weight 0.25 makes the bar split its width among the tabs by weight.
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


		switch(tabId){
			case "Home":
				Intent intent=new Intent(this,HomeActivity.class);
				// Unlike PicksBySportActivity, Home does not just go back one screen; CLEAR_TOP
				// returns to an existing HomeActivity and drops the screens above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
				break;
			case "Leaders":
				intent=new Intent(this,LeadersActivity.class);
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

	private class AsyncSingleSportPackage extends AsyncTask<Void, Void, SingleSportItem> {
		private WSSingleSportPackages wsSingleSportPackages;
		private CustomDialog customDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customDialog = new CustomDialog(SingleSportActivity.this);
			// Clearing the dim flag keeps the screen behind the non-cancelable spinner undimmed.
			customDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			customDialog.setCancelable(false);
			customDialog.show();
		}

		@Override
		protected SingleSportItem doInBackground(Void... params) {
			wsSingleSportPackages = new WSSingleSportPackages(SingleSportActivity.this, this, customDialog);
			// Runs on the worker thread and passes the sport id read in onCreate.
			return wsSingleSportPackages.execute(sportId);
		}

		@Override
		protected void onPostExecute(SingleSportItem result) {
			super.onPostExecute(result);
			if (customDialog != null && customDialog.isShowing())
				customDialog.dismiss();


			// A null result only dismisses the spinner and leaves the list as it was.
			if (result != null) {
				// getError is unboxed here, so the result's error flag decides between the list
				// and the message dialog.
				Boolean error =result.getError();
				if (!error) {

					singleSportPackagelist = result.getPackagePojos();
					singlesportadaptor.resetList(singleSportPackagelist);
					// For a sport named "NBA" the heading reads "Premium NBA Pick Packages".
					tv_heading.setText("Premium "+result.getSport_name()+" Pick Packages");
					// An empty list still resets the adapter and heading before the dialog
					// explains that no packages exist.
					if(singleSportPackagelist.size()==0){
						Util.displayNoPicksDialog(getString(R.string.app_name),getString(R.string.alert_Game_pick_activity),SingleSportActivity.this);
					}

				} else {
					String message =result.getMessage();
					// The server's own message is shown as is, and the previous list stays on
					// screen.
					Util.displayNoPicksDialog(getString(R.string.app_name),message,SingleSportActivity.this);
				}

			}
		}
	}
}
