/*
 * Lets the user pick a handicapper from the service list held by SportsCappingApplication and
 * sends the choice back to a subscription or picks screen. onCreate reads the tab index, the
 * current ids and the getyoursub flag from the intent, then builds the list with the current
 * serviceId passed to the adapter. A tap launches GetYourSubscriptionActivity when getyoursub is
 * set, and GetYourPicksActivity otherwise. In both cases it uses FLAG_ACTIVITY_CLEAR_TOP and puts
 * the chosen ids in result extras.
 */
package com.application.sportscapping.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.adapter.ViewPicksHandicapperAdapter;
import com.application.sportscapping.model.UpcomingGameSportsPojo;
import com.application.sportscapping.utils.SportsCappingApplication;

import java.util.ArrayList;

public class HandicappersActivity extends BaseTabActivity implements OnClickListener, OnTouchListener {

	ListView lv_handicappers;
	ArrayList<UpcomingGameSportsPojo> serviceList;
	ViewPicksHandicapperAdapter handicapperAdapter;
	String serviceId = "", leagueId = "";
	int tab;
	/**
	 * True when opened from GetYourSubscriptionActivity; it decides which screen receives the
	 * choice.
	 */
	boolean getyousub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setUpActionbarWithbackmiddle(getString(R.string.cancel), getString(R.string.handicappers));
		TextView backbutton = getbackbuttonActionbarWithbackmiddle();
		backbutton.setOnClickListener(this);
		backbutton.setOnTouchListener(this);

		Intent intent = getIntent();
		tab = intent.getIntExtra("BottomTab", 0);
		// There is no null fallback here, so absent extras leave these null, and they are passed
		// on as is.
		serviceId = intent.getStringExtra("ServiceID");
		leagueId = intent.getStringExtra("LeagueID");
		getyousub = intent.getBooleanExtra("getyoursub", false);

		initializeView();
	}

	private void initializeView() {
		setContentView(R.layout.activity_handicappers);

		lv_handicappers = (ListView) findViewById(R.id.activity_handicappers_lv);

		initializeAdapter();

		lv_handicappers.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (getyousub) {

					Intent resultIntent = new Intent(HandicappersActivity.this, GetYourSubscriptionActivity.class);
					resultIntent.putExtra("BottomTab", tab);
					// The chosen row's league id is sent as resultServiceId, while the league
					// filter passes through unchanged.
					resultIntent.putExtra("resultServiceId", serviceList.get(position).getLeague_id());
					resultIntent.putExtra("resultLeagueId", leagueId);
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(resultIntent);
					overridePendingTransition(R.anim.slide_in_up_top, R.anim.slide_out_up_bottom);
					// Cleared after the first return, so any later tap in this same instance goes
					// to GetYourPicksActivity.
					getyousub = false;

				} else {
					Intent resultIntent = new Intent(HandicappersActivity.this, GetYourPicksActivity.class);
					resultIntent.putExtra("BottomTab", tab);
					resultIntent.putExtra("resultServiceId", serviceList.get(position).getLeague_id());
					resultIntent.putExtra("resultLeagueId", leagueId);
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(resultIntent);
					overridePendingTransition(R.anim.slide_in_up_top, R.anim.slide_out_up_bottom);
				}

			}
		});

	}

	private void initializeAdapter() {
		SportsCappingApplication app = (SportsCappingApplication) HandicappersActivity.this.getApplication();
		// The list comes from the Application object and is not fetched here; the adapter shows
		// whatever it holds at creation.
		serviceList = app.getServiceList();
		handicapperAdapter = new ViewPicksHandicapperAdapter(HandicappersActivity.this, serviceList, serviceId);
		lv_handicappers.setAdapter(handicapperAdapter);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha((float) 0.3);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setAlpha((float) 1);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// The cancel label closes the picker without sending a result, and onBackPressed plays the
		// reverse slide animation.
		if (v.equals(backbutton)) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_up_top, R.anim.slide_out_up_bottom);
	}
}
