/*
 * Lets the user pick a league from the sport list held by the application object, then sends the
 * chosen league id, along with the service id passed in, to one of two screens. The "getyoursub"
 * extra decides whether the pick goes to GetYourSubscriptionActivity or to GetYourPicksActivity.
 * Both are started with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance lower in the stack comes
 * back to the top.
 */
package com.application.sportscapping.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.adapter.ViewPicksLeagueAdapter;
import com.application.sportscapping.model.UpcomingGameSportsPojo;
import com.application.sportscapping.utils.SportsCappingApplication;

import java.util.ArrayList;

public class LeaguesActivity extends BaseTabActivity implements
		View.OnClickListener, View.OnTouchListener {

	ListView lv_leagues;
	ViewPicksLeagueAdapter leaguesAdapter;
	ArrayList<UpcomingGameSportsPojo> leagueList;
	int tab;
	/**
	 * Both defaults are replaced in onCreate; getStringExtra returns null when an extra is absent.
	 */
	String serviceId = "", leagueId = "";
	/**
	 * True only when the launching intent set "getyoursub"; decides which screen receives the
	 * selected league.
	 */
	boolean getyousub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpActionbarWithbackmiddle(getString(R.string.cancel),
				getString(R.string.picks_leagues));
		TextView backbutton = getbackbuttonActionbarWithbackmiddle();
		backbutton.setOnClickListener(this);
		backbutton.setOnTouchListener(this);
		Intent intent = getIntent();
		tab = intent.getIntExtra("BottomTab", 0);
		leagueId = intent.getStringExtra("LeagueID");
		serviceId = intent.getStringExtra("ServiceID");
		getyousub = intent.getBooleanExtra("getyoursub", false);
		initializeView();
	}

	private void initializeView() {
		setContentView(R.layout.activity_leagues);
		lv_leagues = (ListView) findViewById(R.id.activity_leagues_lv);
		initializeAdapter();

		lv_leagues.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (getyousub) {
					Intent resultIntent = new Intent(LeaguesActivity.this,
							GetYourSubscriptionActivity.class);
					resultIntent.putExtra("BottomTab", tab);
					resultIntent.putExtra("resultServiceId", serviceId);
					resultIntent.putExtra("resultLeagueId", leagueList.get(
							position).getLeague_id());
					// CLEAR_TOP removes this screen and anything else above an existing
					// GetYourSubscriptionActivity in the stack.
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(resultIntent);
					overridePendingTransition(R.anim.slide_in_up_top,
							R.anim.slide_out_up_bottom);
					// Cleared after the first pick, so any later tap on this same screen goes to
					// GetYourPicksActivity.
					getyousub = false;
				} else {

					Intent resultIntent = new Intent(LeaguesActivity.this,
							GetYourPicksActivity.class);
					resultIntent.putExtra("BottomTab", tab);
					resultIntent.putExtra("resultServiceId", serviceId);
					resultIntent.putExtra("resultLeagueId", leagueList.get(
							position).getLeague_id());
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(resultIntent);
					overridePendingTransition(R.anim.slide_in_up_top,
							R.anim.slide_out_up_bottom);
				}
			}
		});
	}

	private void initializeAdapter() {
		// The rows come from the list stored on SportsCappingApplication, so this screen shows
		// whatever was last stored there; leagueId is handed to the adapter with it.
		leagueList = ((SportsCappingApplication) getApplication())
				.getSportList();
		leaguesAdapter = new ViewPicksLeagueAdapter(this, leagueList, leagueId);
		lv_leagues.setAdapter(leaguesAdapter);
	}

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			// Same press feedback as the other screens: 30% opacity while down, full opacity on
			// release, and the click is still delivered.
			v.setAlpha((float) 0.3);
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			v.setAlpha((float) 1);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backbutton)) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_up_top,
				R.anim.slide_out_up_bottom);
	}
}
