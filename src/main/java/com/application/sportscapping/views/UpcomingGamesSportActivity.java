/*
 * Lists the sports that have upcoming games, with the same action bar and bottom tab bar as the
 * games screen. Tapping a row opens UpcomingGamesActivity for that row's league id and carries the
 * tab index along. Each onResume starts AsyncUpcomingGamesSport, which fetches the sport list
 * through WSUpcomingGamesSport. A non-empty result replaces gameSportsList and resets the adapter.
 * A null or empty result shows a no-picks dialog and keeps the old list.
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
import com.application.sportscapping.adapter.UpcomingGamesSportAdapter;
import com.application.sportscapping.model.UpcomingGameSportsPojo;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.SessionManager;
import com.application.sportscapping.utils.Util;
import com.application.sportscapping.webservices.WSUpcomingGamesSport;

import java.util.ArrayList;

public class UpcomingGamesSportActivity extends BaseTabActivity implements View.OnClickListener,View.OnTouchListener{
	
	LinearLayout llBottomTab;
	ListView lv_sports;
	SessionManager session;
	
	UpcomingGamesSportAdapter gamesSportAdapter;
	ArrayList<UpcomingGameSportsPojo> gameSportsList;
	
	int TAB=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		session = new SessionManager(getApplicationContext());
		
		setUpActionbarWithbackAnduserprofile(getString(R.string.back),getString(R.string.sports),R.drawable.ic_user);
		
		TextView bt_backbutton = getbackbuttonActionbarWithback();
		ImageView userprofile = getUserProfileActionbarWithbackAnduserprofile();
		
		userprofile.setOnClickListener(this);
		userprofile.setOnTouchListener(this);
		bt_backbutton.setOnClickListener(this);
		bt_backbutton.setOnTouchListener(this);
		
		Intent intent =getIntent();
		TAB = intent.getIntExtra("BottomTab", 0);
		
		initializeView();
		
		
	}

	private void initializeView() {
		setContentView(R.layout.activity_upcoming_games_sport);
		llBottomTab = (LinearLayout) findViewById(R.id.activity_upcoming_games_sport_bottom_tab);
		lv_sports = (ListView) findViewById(R.id.activity_upcoming_games_sport_lv);
		
		initializeAdapter();

		initializeTabView(llBottomTab,TAB);
		
		// position indexes gameSportsList, so that field must be the same list the adapter
		// displays; onPostExecute keeps them matched by passing the reassigned field to resetData.
		// The league id is sent under the "SportID" key that UpcomingGamesActivity reads.
		lv_sports.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(UpcomingGamesSportActivity.this,UpcomingGamesActivity.class);
				intent.putExtra("BottomTab",TAB);
				intent.putExtra("SportID", gameSportsList.get(position).getLeague_id());
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		
	}
	
	
	private void initializeAdapter() {
		gameSportsList = new ArrayList<UpcomingGameSportsPojo>();
		gamesSportAdapter = new UpcomingGamesSportAdapter(this, gameSportsList);
		lv_sports.setAdapter(gamesSportAdapter);
	}
	
	/**
	 * Re-fetches the sport list on every return to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		callUpcomingGamesSportService();
		
	}
	
	private void callUpcomingGamesSportService() {
		if (Util.isNetworkAvailable(this)) {
			AsyncUpcomingGamesSport asyncUpcomingGamesSport=new AsyncUpcomingGamesSport();
			asyncUpcomingGamesSport.execute();
		}
		else{
			Util.displayNoInternetDialog(getString(R.string.app_name), getString(R.string.alert_no_internet),this);
		}
	}

	/**
	 * Dims a pressed button to 30% opacity and restores it on release; returning false lets the
	 * click still fire.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha(0.3f);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setAlpha(1f);
		}
		return false;
	}


	/**
	 * Compares against the inherited backbutton and userprofile fields. A profile tap routes to
	 * Account or Login depending on the session, and both receive the tab index.
	 */
	@Override
	public void onClick(View v) {
		
		if(v.equals(backbutton)){
			onBackPressed();
		}
		if(v.equals(userprofile)){
			Boolean islogin=session.isLoggedIn();
			if(islogin){
				Intent i = new Intent(UpcomingGamesSportActivity.this, AccountActivity.class);
				i.putExtra("BottomTab", TAB);
				startActivity(i);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}else{
				Intent i = new Intent(UpcomingGamesSportActivity.this, LoginActivity.class);
				i.putExtra("BottomTab", TAB);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			}
		
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	

	/**
	 * The selected tab comes from the TAB field. Each label becomes an equal-width tab whose tag
	 * is that label, and that tag is what onTabChanged matches.
	 */
	public void initializeTabView(LinearLayout llBottomTab, int tab) {
		bottomTabWidget = llBottomTab;
		
		for (int i = 0; i < tabLABEL.length; i++) {
			View tabView=null;
			if (i == TAB) {
				tabView = createTabIndicator(tabLABEL[i],tabSelectedICONS.getResourceId(i, 0), activeTabColor);
			} else {
				tabView = createTabIndicator(tabLABEL[i],tabICONS.getResourceId(i, 0), inactivetabColor);
			}
			tabView.setTag(tabLABEL[i]);
			LinearLayout.LayoutParams tabViewParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 0.25f);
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
	
	/**
	 * Home only finishes this screen with the back animation and starts nothing new. Other labels
	 * push their screen, and unknown labels are ignored.
	 */
	private void onTabChanged(String tabId) {
		switch (tabId) {
		case "Home": {
			onBackPressed();
		}
			break;
		case "Free Picks": {

			Intent intent = new Intent(this, FreePicksSportActivity.class);
			startActivity(intent);

		}
			break;
		case "Buy Picks": {

			Intent intent = new Intent(this, BuyPicksBottomActivity.class);
			startActivity(intent);
			
		}
			break;

		case "Leaders": {
			Intent intent = new Intent(this, LeadersActivity.class);
			startActivity(intent);
		}
			break;

		default:
			break;
		}
	}
	
	private class AsyncUpcomingGamesSport extends AsyncTask<Void, Void, ArrayList<UpcomingGameSportsPojo>>{

		private 	WSUpcomingGamesSport wsUpcomingGamesSport;
		private 	CustomDialog customDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customDialog=new CustomDialog(UpcomingGamesSportActivity.this);
			// Leaves the list behind the non-cancelable progress dialog undimmed.
			customDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			customDialog.setCancelable(false);
			customDialog.show();
		}
		
		@Override
		protected ArrayList<UpcomingGameSportsPojo> doInBackground(Void... params) {
			wsUpcomingGamesSport=new WSUpcomingGamesSport(UpcomingGamesSportActivity.this, this,customDialog);
			return wsUpcomingGamesSport.execute();
		}

		@Override
		protected void onPostExecute(ArrayList<UpcomingGameSportsPojo> result) {
			super.onPostExecute(result);
			
			if(customDialog!=null && customDialog.isShowing()){
				customDialog.dismiss();
			}
			
			
			// An empty list counts as no data here, whereas the games screen accepts any non-null
			// result.
			if(result !=null && !result.isEmpty()){
				gameSportsList.clear();
				gameSportsList=result;
				gamesSportAdapter.resetData(gameSportsList);
				
			}
			else{
				Util.displayNoPicksDialog(getString(R.string.app_name), getString(R.string.no_picks_sport), UpcomingGamesSportActivity.this);
			}
		}
		
	}

}
