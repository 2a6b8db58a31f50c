/*
 * Shows a leaderboard of cappers for one sport, or overall when no sport is given, inside the
 * shared bottom tab bar. onCreate reads the sport id and name from the launching intent after the
 * view and empty adapter are set up; each onResume then fetches the list for that sport in the
 * background. A non-empty result replaces leadersList and is pushed into the adapter. Tapping a
 * row opens that capper's pick details, and the sport bar opens a sport chooser that receives the
 * current sport.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.adapter.LeadersAdapter;
import com.application.sportscapping.model.homedetailpojo.BestCapper;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.SessionManager;
import com.application.sportscapping.utils.Util;
import com.application.sportscapping.webservices.WSLeaders;

import java.util.ArrayList;

public class LeadersActivity extends BaseTabActivity implements OnClickListener, OnTouchListener{

	/**
	 * Tab index of this screen; initializeTabView draws the tab at this index as selected.
	 */
	int TAB = 3;
	/**
	 * An empty id is passed to WSLeaders when no sport was chosen.
	 */
	String sport = "";
	String sportName = "Overall";
	LinearLayout llBottomTab;
	ListView lv_leaders;
	LeadersAdapter leadersAdapter;
	ArrayList<BestCapper> leadersList;
	SessionManager session;

	RelativeLayout rl_sports;
	TextView tv_sport_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session=new SessionManager(getApplicationContext());

		setUpActionbarWithbackAnduserprofile(getString(R.string.back), getString(R.string.leaderboard), R.drawable.ic_user);

		//actionbar
		TextView backbutton = getbackbuttonActionbarWithback();
		ImageView userprofile = getUserProfileActionbarWithbackAnduserprofile();

		userprofile.setOnClickListener(this);
		userprofile.setOnTouchListener(this);
		backbutton.setOnClickListener(this);
		backbutton.setOnTouchListener(this);



		initializeView();

		Intent intent = getIntent();
		// These are read after initializeView, which does not use them, and before onResume starts
		// the fetch that needs sport.
		sport = intent.getStringExtra("sportId");
		sportName = intent.getStringExtra("sportName");
		
		if(sport == null)
			sport = "";
		// A missing or empty name falls back to "Overall", which onPostExecute turns into the
		// overall-leaders heading.
		if(sportName == null || sportName.equals("")){
			sportName = "Overall";
		}

	}

	private void initializeView() {
		this.setContentView(R.layout.activity_leaders); 
		rl_sports = (RelativeLayout) findViewById(R.id.activity_leaders_rl_sports);
		llBottomTab = (LinearLayout) findViewById(R.id.activity_leaders_ll_bottom_tab);
		tv_sport_name = (TextView) findViewById(R.id.activity_leaders_tv_leader_sport);
		lv_leaders = (ListView) findViewById(R.id.activity_leaders_lv);
		
		initializeTabView(llBottomTab, TAB);
		rl_sports.setOnClickListener(this);
		
		

		// Sets the adapter before the click listener, which looks up rows in leadersList by
		// position.
		initializeAdapter();
		
		lv_leaders.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LeadersActivity.this, PickDetailScreenActivity.class);
				// leadersList and the adapter are reset together in onPostExecute, so the tapped
				// position indexes the same capper shown.
				intent.putExtra("serviceid", leadersList.get(position).getServiceId());
				intent.putExtra("BottomTab", TAB);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
				
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Refetches on every resume, so the list reloads when the user returns.
		callLeadersListService();

	}
	
	private void initializeAdapter() {

		leadersList = new ArrayList<BestCapper>();
		leadersAdapter = new LeadersAdapter(this, leadersList);
		lv_leaders.setAdapter(leadersAdapter);
	}
	
	
	private void callLeadersListService() {
		if(Util.isNetworkAvailable(this)){
			AsyncLeadersList asyncLeadersList=new AsyncLeadersList();
			asyncLeadersList.execute();
		}else{
			Util.displayNoInternetDialog(getString(R.string.app_name), getString(R.string.alert_no_internet), this);
		}

	}

	private class AsyncLeadersList extends AsyncTask<Void, Void, ArrayList<BestCapper>>{

		private CustomDialog customDialog;
		private WSLeaders wsLeaders;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customDialog=new CustomDialog(LeadersActivity.this);
			customDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			customDialog.setCancelable(false);
			customDialog.show();

		}
		@Override
		protected ArrayList<BestCapper> doInBackground(Void... params) {
			wsLeaders = new WSLeaders(LeadersActivity.this,this,customDialog);
			return wsLeaders.execute(sport);
		}

		@Override
		protected void onPostExecute(ArrayList<BestCapper> resultList) {
			super.onPostExecute(resultList);
			if(customDialog!=null && customDialog.isShowing()){
				customDialog.dismiss();
			}
			
			// Sets the heading after the fetch, whether or not it returned data: "overall" in any
			// case gives the fixed string, while a name such as "Soccer" gives "Soccer's Leaders".
			if(sportName != null){
				if(sportName.equalsIgnoreCase("overall") || sportName.equals("")){
					tv_sport_name.setText(getString(R.string.heading_overall_leaders));
				}else{
					tv_sport_name.setText(sportName + "'s Leaders");
				}
				
			}
			
			

			// A null or empty result only shows a no-picks dialog and leaves the earlier list on
			// screen.
			if(resultList!=null && !resultList.isEmpty()){
				leadersList = resultList;
				leadersAdapter.resetList(leadersList);
			}else{//no picks
				Util.displayNoPicksDialog(getString(R.string.app_name), getString(R.string.leaders_list_blank), LeadersActivity.this);
				
			}
		}
	}

	/**
	 * Unlike the home screen, this draws its own tab as selected when it is built, so it needs no
	 * later highlight step. Each tab gets weight 0.25, and its label is stored as the tag that
	 * onTabChanged reads.
	 */
	public void initializeTabView(LinearLayout llBottomTab, int tab) {
		bottomTabWidget=llBottomTab;
		for (int i = 0; i < tabLABEL.length; i++) {
			View tabView=null;
			if(i==TAB){
				tabView = createTabIndicator(tabLABEL[i],tabSelectedICONS.getResourceId(i, 0), activeTabColor);
			}
			else{
				tabView = createTabIndicator(tabLABEL[i],tabICONS.getResourceId(i, 0),inactivetabColor);
			}
			tabView.setTag(tabLABEL[i]);
			LinearLayout.LayoutParams tabViewParams=new LinearLayout.LayoutParams(
					0, LayoutParams.MATCH_PARENT, .25f);
			tabView.setLayoutParams(tabViewParams);
			llBottomTab.addView(tabView);
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String tabTag=(String) v.getTag();
					onTabChanged(tabTag);
				}
			});
		}

	}

	@Override
	public void onBackPressed() {
		// CLEAR_TOP removes the screens above an existing home screen in the back stack, and
		// finish removes this one, so back always lands on home.
		Intent intent = new Intent(this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	private void onTabChanged(String tag){
		if(tag.equals("Free Picks"))
		{
			Intent intent = new Intent(LeadersActivity.this, FreePicksSportActivity.class);
			startActivity(intent);
		}
		else if(tag.equals("Buy Picks"))
		{
			Intent intent = new Intent(LeadersActivity.this, BuyPicksBottomActivity.class);
			startActivity(intent);
		}
		else if(tag.equals("Home"))
		{
			// Opens home with CLEAR_TOP and the reverse slide animation, so it looks like going
			// back rather than forward.
			Intent intent = new Intent(LeadersActivity.this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in,
					R.anim.right_out);
		}
		else if(tag.equals("Leaders"))
		{
			//already on this tab
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dims a pressed view and restores it on release; returning false lets the click still go
		// to onClick.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			v.setAlpha((float) 0.3);
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			v.setAlpha((float) 1);
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// The checks are separate ifs, not else-ifs, so each view is compared in turn.
		if(v.equals(rl_sports)){
			Intent i=new Intent(LeadersActivity.this,LeadersSportsActivity.class);
			// Passes the current sport id so the chooser can mark it.
			i.putExtra("CheckedSport", sport);
			i.putExtra("BottomTab", TAB);
			startActivity(i);	
			overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
		}
		
		if(v.equals(backbutton)){
			onBackPressed();
		}

		if(v.equals(userprofile)){
			Boolean islogin=session.isLoggedIn();
			if(islogin){
				Intent i=new Intent(LeadersActivity.this,AccountActivity.class);
				i.putExtra("BottomTab", TAB);
				startActivity(i);
				overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
			}else{
				Intent i=new Intent(LeadersActivity.this,LoginActivity.class);
				i.putExtra("BottomTab", TAB);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up,
						R.anim.slide_out_up);
			}

		}

	}

}
