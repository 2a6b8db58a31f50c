/*
 * Lists the user's active subscriptions, fetched from WSGetYourSubscription and filtered by a
 * service id and a league id that arrive as intent extras. onCreate reads the extras and builds
 * the layout with an empty adapter. Every onResume starts AsyncGetYourSub, whose onPostExecute
 * replaces subList and refreshes the adapter. The handicapper and league headers open picker
 * screens flagged with getyoursub, and a picker sends the chosen ids back as resultServiceId and
 * resultLeagueId, which onNewIntent stores before the next fetch. A tapped row opens
 * GetYourPicksActivity for that subscription, and the bottom tab bar routes to the other top-level
 * screens.
 */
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.adapter.GetYourSubscriptionAdapter;
import com.application.sportscapping.model.GetYourSubscriptionObject;
import com.application.sportscapping.model.GetYourSubscriptionPojo;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.Util;
import com.application.sportscapping.webservices.WSGetYourSubscription;

import java.util.ArrayList;

public class GetYourSubscriptionActivity extends BaseTabActivity implements OnClickListener, OnTouchListener {
	private LinearLayout llBottomTab, llHandicappers, llLeagues;
	/**
	 * Index of the highlighted bottom tab; it is forwarded in every outgoing intent so the next
	 * screen highlights the same tab.
	 */
	private int TAB;
	private ListView lvPicks;
	ArrayList<GetYourSubscriptionPojo> subList;
	GetYourSubscriptionAdapter getYourSubAdapter;
	/**
	 * Filter values sent to the web service. They are kept as empty strings rather than null
	 * because getStringExtra returns null for an absent extra.
	 */
	private String service_id = "", league_id = "";

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Runs when an existing instance receives a fresh intent, such as a picker returning. The
		// fields are overwritten directly, and Android calls onResume after onNewIntent, so
		// callGetYourSubService then uses the new ids. The tab bar is repainted in place rather
		// than rebuilt.
		TAB = intent.getIntExtra("BottomTab", 0);
		service_id = intent.getStringExtra("resultServiceId");
		league_id = intent.getStringExtra("resultLeagueId");
		if (service_id == null) {
			service_id = "";
		}
		if (league_id == null) {
			league_id = "";
		}
		changeSelectedTabIndicator();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setUpActionbarWithback(getString(R.string.back), getString(R.string.active_subs));
		// The back label acts as the back button, and the touch listener dims it while it is
		// pressed.
		TextView bt_backbutton = getbackbuttonActionbarWithback();
		bt_backbutton.setOnClickListener(this);
		bt_backbutton.setOnTouchListener(this);

		Intent intent = getIntent();
		TAB = intent.getIntExtra("BottomTab", 0);
		service_id = intent.getStringExtra("resultServiceId");
		league_id = intent.getStringExtra("resultLeagueId");

		if (service_id == null) {
			service_id = "";
		}
		if (league_id == null) {
			league_id = "";
		}
		initializeView();
	}

	private void initializeView() {
		setContentView(R.layout.activity_get_your_subscription_screen);

		llBottomTab = (LinearLayout) findViewById(R.id.activity_get_your_subscription_ll_bottom_tab);
		llHandicappers = (LinearLayout) findViewById(R.id.activity_get_your_subscription_ll_handicapper);
		llLeagues = (LinearLayout) findViewById(R.id.activity_get_your_subscription_ll_leagues);
		lvPicks = (ListView) findViewById(R.id.activity_get_your_subscription_lv);
		// The position indexes subList, so this relies on subList holding the same items, in the
		// same order, as the adapter rows; onPostExecute reassigns both together.
		lvPicks.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent resultIntent = new Intent(GetYourSubscriptionActivity.this, GetYourPicksActivity.class);
				resultIntent.putExtra("BottomTab", TAB);

				resultIntent.putExtra("serviceid", subList.get(position).getService_Id());
				resultIntent.putExtra("sportid", subList.get(position).getSport_id());
				startActivity(resultIntent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);

			}
		});

		// Must run after setContentView because llBottomTab is looked up from the new layout. The
		// tab views are appended to the container's existing children.
		initializeTabView(llBottomTab, TAB);

		llHandicappers.setOnClickListener(this);
		llLeagues.setOnClickListener(this);

		initializeAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so returning from GetYourPicksActivity or from a picker
		// reloads the list.
		callGetYourSubService();
	}

	private void initializeAdapter() {
		// Starts empty; rows appear only once the fetch finishes.
		subList = new ArrayList<GetYourSubscriptionPojo>();
		getYourSubAdapter = new GetYourSubscriptionAdapter(GetYourSubscriptionActivity.this, subList);
		lvPicks.setAdapter(getYourSubAdapter);
	}

	private void callGetYourSubService() {
		// When offline, only a dialog is shown and the list keeps whatever it last displayed.
		if (Util.isNetworkAvailable(GetYourSubscriptionActivity.this)) {
			AsyncGetYourSub asyncGetYourSub = new AsyncGetYourSub();
			asyncGetYourSub.execute();
		} else {
			Util.displayNoInternetDialog(GetYourSubscriptionActivity.this.getString(R.string.app_name),
					GetYourSubscriptionActivity.this.getString(R.string.alert_no_internet),
					GetYourSubscriptionActivity.this);
		}
	}

	@Override
	public void onClick(View v) {
		// Both pickers receive the current filters plus getyoursub=true, which makes
		// HandicappersActivity send its result back here rather than to GetYourPicksActivity.
		if (v.equals(backbutton)) {
			onBackPressed();
		} else if (v.equals(llHandicappers)) {
			Intent intent = new Intent(GetYourSubscriptionActivity.this, HandicappersActivity.class);
			intent.putExtra("BottomTab", TAB);
			intent.putExtra("ServiceID", service_id);
			intent.putExtra("LeagueID", league_id);
			intent.putExtra("getyoursub", true);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		} else if (v.equals(llLeagues)) {
			Intent intent = new Intent(GetYourSubscriptionActivity.this, LeaguesActivity.class);
			intent.putExtra("BottomTab", TAB);
			intent.putExtra("ServiceID", service_id);
			intent.putExtra("LeagueID", league_id);
			intent.putExtra("getyoursub", true);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Gives pressed feedback. It returns false so the click listener still receives the event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha((float) 0.3);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setAlpha((float) 1);
		}
		return false;
	}

	public void initializeTabView(final LinearLayout llBottomTab, int tab) {

		bottomTabWidget = llBottomTab;
		// Builds one indicator per label. The index equal to the TAB field gets the selected icon
		// and activeTabColor, and the rest get the plain icon and inactivetabColor. Each view has
		// zero width and weight 1/4, so four labels share the bar equally. The label is stored as
		// the tag, which onTabChanged matches.
		for (int i = 0; i < tabLABEL.length; i++) {

			View tabView;
			if (i == TAB) {
				tabView = createTabIndicator(tabLABEL[i], tabSelectedICONS.getResourceId(i, 0), activeTabColor);
			} else {
				tabView = createTabIndicator(tabLABEL[i], tabICONS.getResourceId(i, 0), inactivetabColor);
			}

			tabView.setTag(tabLABEL[i]);
			LayoutParams tabViewParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f / 4);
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

	private void onTabChanged(String tabId) {
		// Tags are matched as literal strings, and any other label falls to default and does
		// nothing. Only Home uses FLAG_ACTIVITY_CLEAR_TOP, which unwinds to an existing
		// HomeActivity; the other tabs push a new activity.
		switch (tabId) {
			case "Buy Picks":
				Intent intent = new Intent(GetYourSubscriptionActivity.this, BuyPicksBottomActivity.class);
				startActivity(intent);
				break;
			case "Free Picks":
				intent = new Intent(GetYourSubscriptionActivity.this, FreePicksSportActivity.class);
				startActivity(intent);
				break;
			case "Leaders":
				intent = new Intent(GetYourSubscriptionActivity.this, LeadersActivity.class);
				startActivity(intent);
				break;
			case "Home":
				intent = new Intent(GetYourSubscriptionActivity.this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	private void changeSelectedTabIndicator() {
		// bottomTabWidget stays null until initializeTabView has run, so before then this method
		// does nothing.
		if (bottomTabWidget != null) {
			View indicatorView;
			RelativeLayout relativeLayout;
			for (int i = 0; i < tabLABEL.length; i++) {

				// Assumes child i of the bar is the RelativeLayout built for tabLABEL[i]; the null
				// check skips indexes that have no child. Inside each tab, ImageViews get the icon
				// and TextViews get the colour, and other child types are left alone.
				relativeLayout = (RelativeLayout) bottomTabWidget.getChildAt(i);
				if (relativeLayout != null) {
					for (int j = 0; j < relativeLayout.getChildCount(); j++) {
						indicatorView = relativeLayout.getChildAt(j);
						if (i == TAB) {
							if (indicatorView instanceof ImageView) {
								((ImageView) indicatorView)
										.setImageResource(tabSelectedICONS.getResourceId(i, 0));
							} else if (indicatorView instanceof TextView) {
								((TextView) indicatorView).setTextColor(getResources().getColor(R.color.tab_active_text_color));
							}
						} else {
							if (indicatorView instanceof ImageView) {
								((ImageView) indicatorView).setImageResource(tabICONS.getResourceId(i, 0));
							} else if (indicatorView instanceof TextView) {
								((TextView) indicatorView).setTextColor(getResources().getColor(R.color.tab_inactive_text_color));
							}
						}
					}
				}
			}
		}
	}

	private class AsyncGetYourSub extends AsyncTask<Void, Void, GetYourSubscriptionObject> {

		/**
		 * Created in onPreExecute and also handed to the web service in doInBackground.
		 */
		private CustomDialog customDialog;
		private WSGetYourSubscription wsGetYourSub;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			customDialog = new CustomDialog(GetYourSubscriptionActivity.this);
			// The dialog is not dimmed and cannot be cancelled, so the user cannot dismiss it
			// while the request runs.
			customDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			customDialog.setCancelable(false);
			customDialog.show();
		}

		@Override
		protected GetYourSubscriptionObject doInBackground(Void... params) {
			// Runs off the UI thread. The ids are read from the activity fields at this moment, so
			// a new intent arriving during the request affects only the next fetch.
			wsGetYourSub = new WSGetYourSubscription(GetYourSubscriptionActivity.this, this, customDialog);
			return wsGetYourSub.execute(service_id, league_id);
		}

		@Override
		protected void onPostExecute(GetYourSubscriptionObject result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed before any result dialog so the two do not overlap.
			if (customDialog != null && customDialog.isShowing()) {
				customDialog.dismiss();
			}
			if (result != null) {
				// An error with a null message shows nothing. A null result and an empty list both
				// show the same no-subscriptions dialog.
				if (result.isError()) {
					if (result.getMessage() != null) {
						Util.displayNoPicksDialog(GetYourSubscriptionActivity.this.getString(R.string.app_name), result.getMessage(), GetYourSubscriptionActivity.this);
					}
				} else {
					// A null list from the service becomes an empty one, so neither the adapter
					// nor the size check ever sees null.
					subList = result.getGetYourPicks();
					if (subList == null) {
						subList = new ArrayList<GetYourSubscriptionPojo>();
					}
					getYourSubAdapter.resetList(subList);
					// If there are no picks
					if (subList.size() == 0) {
						Util.displayNoPicksDialog(GetYourSubscriptionActivity.this.getString(R.string.app_name), GetYourSubscriptionActivity.this.getString(R.string.active_subscriptions), GetYourSubscriptionActivity.this);
					}
				}
			} else {
				Util.displayNoPicksDialog(GetYourSubscriptionActivity.this.getString(R.string.app_name), GetYourSubscriptionActivity.this.getString(R.string.active_subscriptions), GetYourSubscriptionActivity.this);
			}

		}

	}

}
