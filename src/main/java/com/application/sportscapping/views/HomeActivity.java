/*
 * Builds the home screen: a pinned-header list of three sections, each with one content row,
 * filled with best cappers, today's games and free picks from a background web call, plus a bottom
 * tab bar. In onCreate, initializeView must run before initializeAdapter because it binds
 * pinnedListView, and generateDataset must run before it because the adapter receives itemList.
 * Each onResume starts a new fetch and re-highlights the home tab. AsyncHome swaps the fetched
 * lists into the existing adapter through resetData, so the adapter and its list view are created
 * only once.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.adapter.PinnedListAdapterHome;
import com.application.sportscapping.library.PinnedDetailListView;
import com.application.sportscapping.model.Item;
import com.application.sportscapping.model.homedetailpojo.BestCapper;
import com.application.sportscapping.model.homedetailpojo.FreePick;
import com.application.sportscapping.model.homedetailpojo.SportsPojo;
import com.application.sportscapping.model.homedetailpojo.TodaysGames;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.SessionManager;
import com.application.sportscapping.utils.Util;
import com.application.sportscapping.webservices.WSGetHomeDetails;

import java.util.ArrayList;

public class HomeActivity extends BaseTabActivity implements OnClickListener, OnTouchListener{

	/**
	 * Index of this screen in the bottom tab bar; it is sent as the "BottomTab" extra and picks
	 * which tab changeSelectedTabIndicator highlights.
	 */
	final int TAB = 0;
	LinearLayout llBottomTab;
	SessionManager session;


	PinnedDetailListView pinnedListView;

	/**
	 * Row skeleton for the pinned list; generateDataset fills it and the adapter gets it once,
	 * alongside the three data lists.
	 */
	ArrayList<Item> itemList;

	PinnedListAdapterHome pinnedListAdapterHome;


	/**
	 * These three lists start empty in initializeAdapter and are replaced by AsyncHome after each
	 * successful fetch; they are never left null.
	 */
	ArrayList<BestCapper> bestCappersList;

	ArrayList<TodaysGames> todaysGamesList;

	ArrayList<FreePick> freePicksList;



	ArrayList<TodaysGames> todaysGames;

	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);


		setUpActionbarAnduserprofilehome(getString(R.string.home), R.drawable.ic_user);
		session=new SessionManager(getApplicationContext());


		//actionbar
		ImageView userprofile = getUserProfileActionbarAnduserprofilehome();


		userprofile.setOnClickListener(this);
		userprofile.setOnTouchListener(this);

		initializeView(); 
		// Must precede initializeAdapter, which passes itemList to the adapter.
		generateDataset();
		initializeAdapter();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// The fetch runs on every resume, not just the first, so the screen reloads when the user
		// comes back to it.
		callHomeDetailService();
		changeSelectedTabIndicator();

	}


	private void initializeView() {
		this.setContentView(R.layout.activity_home); 
		llBottomTab=(LinearLayout)findViewById(R.id.activity_home_bottom_tab);
		pinnedListView = (PinnedDetailListView) findViewById(R.id.activity_home_listView_picks);
		initializeTabView(llBottomTab, TAB);

		// Section headers sit at list positions 0, 2 and 4, because generateDataset interleaves
		// them with one content row each, so only header taps open a screen and content rows at 1,
		// 3 and 5 do nothing.
		pinnedListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {


				if(position==0){//open picks by sport list

					Intent intent = new Intent(HomeActivity.this, PicksBySportActivity.class);
					intent.putExtra("BottomTab", TAB);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in,
							R.anim.left_out);


				}else if(position==2){//open upcoming game by sport
					Intent intent = new Intent(HomeActivity.this, UpcomingGamesSportActivity.class);
					intent.putExtra("BottomTab", TAB);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				}else if(position==4){

					Intent intent = new Intent(HomeActivity.this, FeaturedFreePickActivity.class);
					intent.putExtra("BottomTab", TAB);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				}
			}
		});

	}


	@Override
	public void onClick(View v) {
		// Shows the account screen to a logged-in user and otherwise the login screen, which
		// slides up instead of in from the right.
		if(v.equals(userprofile)){
			Boolean islogin=session.isLoggedIn();
			if(islogin){
				Intent i=new Intent(HomeActivity.this,AccountActivity.class);
				i.putExtra("BottomTab", TAB);
				startActivity(i);
				overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
			}else{
				Intent i=new Intent(HomeActivity.this,LoginActivity.class);
				i.putExtra("BottomTab", TAB);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up,
						R.anim.slide_out_up);
			}

		}
	}

	/**
	 * Builds six rows: for i = 0, 1, 2 a SECTION row, then one ITEM row, so listPosition runs 0..5
	 * and sectionPosition is 0, 0, 1, 1, 2, 2. The labels are placeholders; the adapter gets the
	 * real data separately.
	 */
	public void generateDataset() {

		itemList = new ArrayList<Item>();

		// listPosition increases across every row, while sectionPosition advances only after a
		// section's rows have been added.
		int sectionPosition = 0, listPosition = 0;
		for (char i = 0; i < 3; ++i) { 
			// type 1: section header row
			Item section = new Item(Item.SECTION, "Section " + i);
			section.sectionPosition = sectionPosition;
			section.listPosition = listPosition++;
			itemList.add(section);


			for (int j = 0; j < 1; j++) {
				// type 0: content row
				Item item = new Item(Item.ITEM, "Item " + j);
				item.sectionPosition = sectionPosition;
				item.listPosition = listPosition++;
				itemList.add(item);
			}

			sectionPosition++;
		}

	}



	/**
	 * The adapter starts with empty lists, so the screen shows its layout before the first fetch
	 * returns.
	 */
	private void initializeAdapter() {

		//pick details
		bestCappersList = new ArrayList<BestCapper>();

		todaysGamesList = new ArrayList<TodaysGames>();

		freePicksList = new ArrayList<FreePick>();



		pinnedListAdapterHome = new PinnedListAdapterHome(itemList, this,bestCappersList,todaysGamesList,freePicksList);
		pinnedListView.setAdapter(pinnedListAdapterHome);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dims the view while it is pressed and restores it on release; returning false lets the
		// click listener still receive the tap.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			v.setAlpha((float) 0.3);
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			v.setAlpha((float) 1);
		}
		return false;
	}

	private void callHomeDetailService() {
		// With no network no task starts, so the adapter keeps whatever data it already shows.
		if(Util.isNetworkAvailable(this)){
			AsyncHome asyncHome=new AsyncHome();
			asyncHome.execute();
		}else{
			Util.displayNoInternetDialog(getString(R.string.app_name), getString(R.string.alert_no_internet), this);
		}

	}

	/**
	 * Runs the home-details request off the main thread while a blocking progress dialog covers
	 * the screen.
	 */
	private class AsyncHome extends AsyncTask<Void, Void, SportsPojo>{

		private CustomDialog customDialog;
		private WSGetHomeDetails wsGetHomeDetails;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customDialog=new CustomDialog(HomeActivity.this);
			customDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// Not cancelable, so the user cannot dismiss the dialog before onPostExecute dismisses
			// it.
			customDialog.setCancelable(false);
			customDialog.show();

		}
		@Override
		protected SportsPojo doInBackground(Void... params) {
			wsGetHomeDetails=new WSGetHomeDetails(HomeActivity.this,this,customDialog);
			return wsGetHomeDetails.execute();
		}

		@Override
		protected void onPostExecute(SportsPojo result) {
			super.onPostExecute(result);
			// Dismisses the dialog even when the result is null, so a failed call does not leave
			// the screen blocked.
			if(customDialog!=null && customDialog.isShowing()){
				customDialog.dismiss();
			}

			// A null result keeps the previous lists; each null sub-list becomes an empty list, so
			// resetData never gets null.
			if(result!=null){

				bestCappersList=result.getBestCappers();
				if(bestCappersList==null){
					bestCappersList=new ArrayList<BestCapper>();
				}

				todaysGamesList=result.getTodaysGames();
				if(todaysGamesList==null){
					todaysGamesList=new ArrayList<TodaysGames>();
				}

				freePicksList =result.getFreePicks();
				if(freePicksList == null){
					freePicksList = new ArrayList<FreePick>();
				}

				if(pinnedListAdapterHome != null){
					pinnedListAdapterHome.resetData(bestCappersList,todaysGamesList,freePicksList);
				}


			}
		}


	}


	/**
	 * Gives each tab width 0 and weight 0.25, so four tabs share the bar equally. Every tab starts
	 * with its inactive icon and colour; changeSelectedTabIndicator highlights the home tab later
	 * in onResume. The tab label doubles as the view tag that onTabChanged matches.
	 */
	public void initializeTabView(LinearLayout llBottomTab, int tab) {
		bottomTabWidget=llBottomTab;
		for (int i = 0; i < tabLABEL.length; i++) {
			View tabView = createTabIndicator(tabLABEL[i], tabICONS.getResourceId(i, 0),inactivetabColor);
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

	private void onTabChanged(String tag){
		// Tags must equal the labels exactly; any other label falls through and does nothing.
		if(tag.equals("Free Picks"))
		{
			Intent intent = new Intent(HomeActivity.this, FreePicksSportActivity.class);
			startActivity(intent);
		}
		else if(tag.equals("Buy Picks"))
		{
			Intent intent = new Intent(HomeActivity.this, BuyPicksBottomActivity.class);
			startActivity(intent);
		}
		else if(tag.equals("Home"))
		{
			//already on this tab
		}
		else if(tag.equals("Leaders"))
		{
			Intent intent = new Intent(HomeActivity.this, LeadersActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Relies on initializeTabView having added the tabs, and on each tab view being a
	 * RelativeLayout. It swaps the tab's image children to the selected icon and its text children
	 * to the active colour.
	 */
	private void changeSelectedTabIndicator(){
		// only the home tab is highlighted
		int i = TAB;
		if (i < tabLABEL.length) {
			RelativeLayout relativeLayout=(RelativeLayout) bottomTabWidget.getChildAt(i);

			if(relativeLayout!=null){
				for (int j = 0; j < relativeLayout.getChildCount(); j++) {
					View view=relativeLayout.getChildAt(j);
					if(view instanceof ImageView){
						((ImageView)view).setImageResource(tabSelectedICONS.getResourceId(i, 0));
					}else if(view instanceof TextView){
						((TextView)view).setTextColor(getResources().getColor(
								R.color.tab_active_text_color));
					}
				}
			}
		}

	}




}
