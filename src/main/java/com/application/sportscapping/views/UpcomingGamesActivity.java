/*
 * Shows one sport's upcoming games as a sectioned list under an action bar with back and profile
 * buttons and a bottom tab bar. The launching Intent supplies the sport id and the selected tab
 * index. Each onResume starts AsyncUpcomingGames, which fetches a map of section index to a
 * date-keyed games map through WSUpcomingGames. Back on the UI thread, it replaces
 * upcomingGamesMap, rebuilds itemList with generateDataset and passes both to the adapter. The
 * adapter starts with empty collections, so the list stays blank until a fetch returns a non-null
 * map.
 */
package com.application.sportscapping.views;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.adapter.UpcomingGamesAdapter;
import com.application.sportscapping.model.Item;
import com.application.sportscapping.model.homedetailpojo.TodaysGames;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.SessionManager;
import com.application.sportscapping.utils.Util;
import com.application.sportscapping.webservices.WSUpcomingGames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UpcomingGamesActivity extends BaseTabActivity implements View.OnClickListener,View.OnTouchListener{
	
	LinearLayout llBottomTab;
	ListView lv_sports;
	SessionManager session;
	
	String sportId;
	int TAB=0;
	
	/**
	 * Outer key is the section index read by generateDataset; inner map pairs a section date with
	 * that section's games.
	 */
	HashMap<Integer, HashMap<String, ArrayList<TodaysGames>>> upcomingGamesMap;
	UpcomingGamesAdapter gamesAdapter;
	ArrayList<Item> itemList;
	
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
		sportId = intent.getStringExtra("SportID");
		TAB = intent.getIntExtra("BottomTab", 0);
		
		initializeView();
	}
	

	private void initializeView() {
		setContentView(R.layout.activity_upcoming_games);
		llBottomTab = (LinearLayout) findViewById(R.id.activity_upcoming_games_bottom_tab);
		lv_sports = (ListView) findViewById(R.id.activity_upcoming_games_listView);
		
		initializeAdapter();

		initializeTabView(llBottomTab,TAB);
		
	}
	
	
	private void initializeAdapter() {
		upcomingGamesMap = new HashMap<>();
		itemList = new ArrayList<Item>();
		// The adapter starts on these empty instances; onPostExecute later swaps in new ones
		// through resetData.
		gamesAdapter = new UpcomingGamesAdapter(this, upcomingGamesMap,itemList);
		lv_sports.setAdapter(gamesAdapter);
	}
	
	
	/**
	 * Flattens upcomingGamesMap into list rows by looking up integer keys 0 to size-1, so keys
	 * outside that range are not read. Each section adds two Items: a header with the date and one
	 * row holding the section's whole games list. For example, 3 sections give 6 items with
	 * listPosition 0..5 and sectionPosition 0,0,1,1,2,2. A missing key gives an empty date and an
	 * empty games list.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<Item> generateDataset() {
		int sectionsNumber = upcomingGamesMap.size();
		ArrayList<Item> items = new ArrayList<Item>();
		int listPosition = 0, sectionPosition = 0;

		for (int i = 0; i < sectionsNumber; i++) {
			HashMap<String, ArrayList<TodaysGames>> inGamesMap = upcomingGamesMap.get(i);
			ArrayList<TodaysGames> upcomingGamesList = new ArrayList<TodaysGames>();
			String sectionDate = "";

			if (inGamesMap != null) {
				// With more than one entry in the inner map, the last one the HashMap iterator
				// returns sets the date and list, and that order is unspecified.
				Iterator it = inGamesMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, ArrayList<TodaysGames>> pair = (Map.Entry<String, ArrayList<TodaysGames>>) it.next();
					upcomingGamesList.clear();
					upcomingGamesList = pair.getValue();
					sectionDate = pair.getKey();
				}
			}

			// type 1: section header, type 0: games row
			Item section = new Item(Item.SECTION, sectionDate);
			section.sectionPosition = sectionPosition;
			section.listPosition = listPosition++;
			items.add(section);

			// Runs exactly once, so each section gets a single row that carries all of its games.
			for (int j = 0; j < 1; ++j) {
				Item item = new Item(Item.ITEM, "Item " + j);
				item.sectionPosition = sectionPosition;
				item.listPosition = listPosition++;
				item.setGamesList(upcomingGamesList);
				items.add(item);
			}

			sectionPosition++;
		}
		return items;
	}
	
	/**
	 * The fetch runs every time the screen returns to the foreground, so the list is reloaded
	 * after coming back from another screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		callUpcomingGamesService();
		
	}
	
	private void callUpcomingGamesService() {
		if (Util.isNetworkAvailable(this)) {
			AsyncUpcomingGames asyncUpcomingGames=new AsyncUpcomingGames();
			asyncUpcomingGames.execute();
		}
		else{
			Util.displayNoInternetDialog(getString(R.string.app_name), getString(R.string.alert_no_internet),this);
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}


	/**
	 * Dims the pressed view to 30% opacity and restores it on release; returning false lets the
	 * click listener still receive the event.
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
	 * backbutton and userprofile are inherited fields, not the locals from onCreate. A profile tap
	 * opens Account when logged in and Login otherwise, and both carry the current tab index.
	 */
	@Override
	public void onClick(View v) {
		
		if(v.equals(backbutton)){
			onBackPressed();
		}
		if(v.equals(userprofile)){
			Boolean islogin=session.isLoggedIn();
			if(islogin){
				Intent i = new Intent(UpcomingGamesActivity.this, AccountActivity.class);
				i.putExtra("BottomTab", TAB);
				startActivity(i);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}else{
				Intent i = new Intent(UpcomingGamesActivity.this, LoginActivity.class);
				i.putExtra("BottomTab", TAB);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			}
		
		}
	}
	
	
	/**
	 * Selection is decided by the TAB field, not the tab parameter. For example, with TAB=2, index
	 * 2 gets tabSelectedICONS and activeTabColor and the rest get inactive icons. Zero width with
	 * weight 0.25 gives each tab an equal share of the row.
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
			// The label stored as the tag is the string onTabChanged switches on.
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
	 * Home starts HomeActivity with CLEAR_TOP, which finishes any activities above an existing
	 * HomeActivity, and then also finishes this screen through onBackPressed. The other labels
	 * push their screen without flags, and unknown labels do nothing.
	 */
	private void onTabChanged(String tabId) {
		switch (tabId) {
		case "Home": {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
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
	

	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
	 * so only the first two touch views.
	 */
	private class AsyncUpcomingGames extends AsyncTask<Void, Void, HashMap<Integer, HashMap<String, ArrayList<TodaysGames>>>>{

		private 	WSUpcomingGames wsUpcomingGames;
		private 	CustomDialog customDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customDialog=new CustomDialog(UpcomingGamesActivity.this);
			// Clearing the dim flag keeps the list behind the progress dialog undimmed;
			// setCancelable(false) stops the back key from closing it.
			customDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			customDialog.setCancelable(false);
			customDialog.show();
		}
		
		@Override
		protected HashMap<Integer, HashMap<String, ArrayList<TodaysGames>>> doInBackground(Void... params) {
			wsUpcomingGames=new WSUpcomingGames(UpcomingGamesActivity.this, this,customDialog);
			return wsUpcomingGames.execute(sportId);
		}

		@Override
		protected void onPostExecute(HashMap<Integer, HashMap<String, ArrayList<TodaysGames>>> result) {
			super.onPostExecute(result);
			
			if(customDialog!=null && customDialog.isShowing()){
				customDialog.dismiss();
			}
			
			// A null result leaves the previously shown data in place.
			if(result !=null){
				upcomingGamesMap.clear();
				// Must be assigned before generateDataset, which reads this field.
				upcomingGamesMap=result;
				itemList.clear();
				itemList = generateDataset();
				gamesAdapter.resetData(upcomingGamesMap, itemList);
				
				
			}
		}
		
	}


}
