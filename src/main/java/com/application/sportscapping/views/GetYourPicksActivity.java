/*
 * Lists picks for a chosen service and league, loaded from a web service on every resume. Sub-tabs
 * open the handicapper and league chooser screens, and a bottom tab bar leads to other sections.
 * The service and league ids come from intent extras, default to empty strings, and are forwarded
 * both to WSGetYourPicks and to the chooser screens. The bottom bar is built once from the
 * inherited tab labels and icons, with the index in TAB highlighted. A new intent updates TAB and
 * the ids and recolors the bar without rebuilding it. AsyncGetYourPicks shows a blocking progress
 * dialog while loading and then refreshes the adapter or shows a no-picks dialog.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.adapter.GetYourPicksAdapter;
import com.application.sportscapping.model.GetYourPicks;
import com.application.sportscapping.model.GetYourPicksObject;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.Util;
import com.application.sportscapping.webservices.WSGetYourPicks;

import java.util.ArrayList;

public class GetYourPicksActivity extends BaseTabActivity implements View.OnClickListener,View.OnTouchListener{

	private ListView lvPicks;
    private LinearLayout llBottomTab;
    private LinearLayout llHandicappers;
    private LinearLayout llLeagues;

    /**
     * Index of the highlighted bottom tab, taken from the BottomTab extra and 0 when that extra is
     * absent.
     */
    private int TAB;
    ArrayList<GetYourPicks> picksList;
    GetYourPicksAdapter getYourPicksAdapter;

    /**
     * On New Intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra leaves the id null here. The reload in onResume that follows uses these
        // values, and the new TAB only recolors the existing bar.
        TAB=intent.getIntExtra("BottomTab", 0);
        service_id=intent.getStringExtra("resultServiceId");
        league_id=intent.getStringExtra("resultLeagueId");
        changeSelectedTabIndicator();

    }

/**
 * Both ids start as empty strings and are passed to the service and to the chooser screens.
 */
private String service_id="";
    private String league_id="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setUpActionbarWithback(getString(R.string.back), getString(R.string.get_your_picks));

			TextView bt_backbutton= getbackbuttonActionbarWithback();
			bt_backbutton.setOnClickListener(this);
        bt_backbutton.setOnTouchListener(this);

        Intent intent= getIntent();
        TAB=intent.getIntExtra("BottomTab", 0);
        service_id=intent.getStringExtra("resultServiceId");
        league_id=intent.getStringExtra("resultLeagueId");
        // Null extras become empty strings before initializeView reads the intent again.
        if(service_id==null){
            service_id="";
        }
        if(league_id==null){
            league_id="";
        }
        // Initialize view.
		initializeView();
	}

    /**
     * Intialize view.
     */
	private void initializeView() {

        // Replaces the ids read in onCreate with the serviceid and sportid extras, again turning a
        // missing one into an empty string. These are the values the first load and the chooser
        // screens receive.
        Intent intent= getIntent();
        service_id=intent.getStringExtra("serviceid");
        league_id=intent.getStringExtra("sportid");
        if(service_id==null){
            service_id="";
        }
        if(league_id==null){
            league_id="";
        }

		setContentView(R.layout.activity_get_your_picks);

        /**
         * {llBottomTab} Linear Layout which is bottom home tab.
         */

        llBottomTab = (LinearLayout) findViewById(R.id.activity_get_your_picks_ll_bottom_tab);
        /**
         * {llHandicappers} Linear Layout which is sub tab handicappers.
         */
        llHandicappers =(LinearLayout)findViewById(R.id.activity_get_your_picks_ll_handicapper);
        /**
         * {llLeagues} Linear Layout which is sub tab league.
         */
        llLeagues =(LinearLayout)findViewById(R.id.activity_get_your_picks_ll_leagues);
        /**
         * ListView {lvPicks}
         */
        lvPicks = (ListView) findViewById(R.id.activity_get_your_picks_lv);

        /**
         * click listener of handicaper.
         */
        llHandicappers.setOnClickListener(this);

        /**
         * click listener of league.
         */
        llLeagues.setOnClickListener(this);

        // Must run after setContentView, because it adds the tab views to the layout found above.
        initializeTabView(llBottomTab,TAB);

        // Intialize adapter
        initializeAdapter();
	}

    /**
     * On Resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Hit call get your pick service.
        callGetYourPicksService();
    }

    /**
     * Intialize adapter
     */
    private void initializeAdapter() {

        picksList = new ArrayList<>();

        // The adapter starts with an empty list; loaded picks reach it through resetList.
        getYourPicksAdapter = new GetYourPicksAdapter(GetYourPicksActivity.this, picksList);
        lvPicks.setAdapter(getYourPicksAdapter);

    }

    /**
     * Call user pick service.
     */
    private void callGetYourPicksService() {

        // Without a network only the no-internet dialog appears; the next resume retries.
        if (Util.isNetworkAvailable(GetYourPicksActivity.this)) {
            AsyncGetYourPicks asyncGetYourPicks = new AsyncGetYourPicks();
            asyncGetYourPicks.execute();

        }
        else {

            Util.displayNoInternetDialog(GetYourPicksActivity.this.getString(R.string.app_name), GetYourPicksActivity.this.getString(R.string.alert_no_internet), GetYourPicksActivity.this);


        }

    }
	@Override
	public void onClick(View view) {


		// Both sub-tabs open their chooser screen with the current tab index and ids, under the
		// keys BottomTab, ServiceID and LeagueID, sliding it up over this one.
		if(view.equals(backbutton)){
			onBackPressed();
        }else if(view.equals(llHandicappers)){

            Intent intent = new Intent(GetYourPicksActivity.this, HandicappersActivity.class);
            intent.putExtra("BottomTab",TAB);
            intent.putExtra("ServiceID",service_id);
            intent.putExtra("LeagueID",league_id);
            startActivity(intent);
            // Set the transition animation for activity.
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

        }else if(view.equals(llLeagues)){

            Intent intent = new Intent(GetYourPicksActivity.this, LeaguesActivity.class);
            intent.putExtra("BottomTab",TAB);
            intent.putExtra("ServiceID",service_id);
            intent.putExtra("LeagueID",league_id);
            startActivity(intent);
            // Set the transition animation for activity.
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

        }
    }

    @Override
    public void onBackPressed() {

        // Back here always returns to the previous screen, sliding out to the right.
        super.onBackPressed();
        // Set the transition animation for activity.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Dims the pressed view to 30% opacity and restores it on release; returning false still
        // lets the click fire.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.3f);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setAlpha(1.0f);

        }
        return false;
    }


    //////////////////////////////////////////////////////////  Bottom tab section   ///////////////////////////////////////////////////////////


    public void initializeTabView(LinearLayout llBottomTab,int Tab) {

        // Stored so that changeSelectedTabIndicator can recolor this bar later.
        bottomTabWidget = llBottomTab;

        for(int i=0; i< tabLABEL.length; i++){
            View tabview = null;
            // The tab whose index equals TAB gets the selected icon and the active color; every
            // other tab gets its normal icon and the inactive color.
            if(i==TAB) {
                tabview = createTabIndicator(tabLABEL[i], tabSelectedICONS.getResourceId(i, 0), activeTabColor);
            }else{
                tabview = createTabIndicator(tabLABEL[i], tabICONS.getResourceId(i, 0), inactivetabColor);
            }
            // The label doubles as the tag that onTabChanged switches on.
            tabview.setTag(tabLABEL[i]);

            // Zero width with weight 0.25 makes the tabs share the bar by weight; with four labels
            // each takes a quarter.
            LinearLayout.LayoutParams args = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,0.25f);
            tabview.setLayoutParams(args);
            llBottomTab.addView(tabview);

            tabview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag= (String)v.getTag();
                    onTabChanged(tag);
                }
            });
        }
    }
    /**
     * Handles the tab changed actions.
     *
     * @param tabId the tab id
     */
    private void onTabChanged(String tabId) {

        // Matches the tag text exactly; a label not listed here does nothing.
        switch (tabId) {
            case "Buy Picks": {
                Intent intent = new Intent(GetYourPicksActivity.this, BuyPicksBottomActivity.class);
                startActivity(intent);
            }break;
            case "Free Picks": {
                Intent intent = new Intent(GetYourPicksActivity.this, FreePicksSportActivity.class);
                startActivity(intent);
            }break;
            case "Leaders": {
                Intent intent = new Intent(GetYourPicksActivity.this, LeadersActivity.class);
                startActivity(intent);
            }break;
            case "Home": {

                Intent in = new Intent(GetYourPicksActivity.this,HomeActivity.class);
                // CLEAR_TOP brings an existing HomeActivity forward and removes the screens above
                // it, this one included.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }break;
            default: {

            }break;
        }

    }

     /*
    * Methd to change the icon color of selected tab
    */
    private void changeSelectedTabIndicator() {

        // Does nothing until initializeTabView has stored the bar.
        if (bottomTabWidget != null) {

            for (int i = 0; i < tabLABEL.length; i++) {

                // Treats child i of the bar as the RelativeLayout built for tab i, in label order;
                // a null child is skipped.
                RelativeLayout selectedView = (RelativeLayout) bottomTabWidget.getChildAt(i);

                if (selectedView != null) {

                    for (int j = 0; j < selectedView.getChildCount(); j++) {

                        View view = selectedView.getChildAt(j);

                        // Example: with TAB 2, child 2 gets its selected icon and active text
                        // color, and every other child reverts to its normal icon and inactive
                        // color.
                        if (i == TAB) {
                            if (view instanceof ImageView) {
                                ((ImageView)view).setImageResource(tabSelectedICONS.getResourceId(i, 0));
                            } else if (view instanceof TextView) {
                                ((TextView)view).setTextColor(GetYourPicksActivity.this.getResources().getColor( R.color.tab_active_text_color));
                            }

                        } else {
                            if (view instanceof ImageView) {
                                ((ImageView)view).setImageResource(tabICONS.getResourceId(i, 0));
                            } else if (view instanceof TextView) {
                                ((TextView)view).setTextColor(GetYourPicksActivity.this.getResources().getColor( R.color.tab_inactive_text_color));
                            }

                        }
                    }

                }
            }
        }
    }



    /**
     * AsyncTask for GetYourPicksService.
     */
    private class AsyncGetYourPicks extends AsyncTask<Void, Void, GetYourPicksObject> {

        private CustomDialog customDialog;
        private WSGetYourPicks wsGetYourPicks;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // The dialog cannot be cancelled and does not dim the screen behind it. It is also
            // handed to the service object.
            customDialog = new CustomDialog(GetYourPicksActivity.this);
            customDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            customDialog.setCancelable(false);
            customDialog.show();
        }

        @Override
        protected GetYourPicksObject doInBackground(Void... params) {

            wsGetYourPicks = new WSGetYourPicks(GetYourPicksActivity.this, AsyncGetYourPicks.this, customDialog);
            // Uses the current service_id and league_id, which onNewIntent may have changed.
            return wsGetYourPicks.execute(service_id,league_id);

        }

        @Override
        protected void onPostExecute(GetYourPicksObject getYourPicksObject) {


            super.onPostExecute(getYourPicksObject);

            // Dismisses the progress dialog before any result dialog appears.
            if (customDialog != null && customDialog.isShowing()) {customDialog.dismiss();}

            // An error shows the service message only when one is present.
            if (getYourPicksObject != null) {
                if (getYourPicksObject.isError()) {
                    if (getYourPicksObject.getMessage() != null) {
                        Util.displayNoPicksDialog(GetYourPicksActivity.this.getString(R.string.app_name), getYourPicksObject.getMessage(), GetYourPicksActivity.this);
                    }
                }
                else {
                    picksList = getYourPicksObject.getGetYourPicks();

                    // A null list is treated as empty, so the adapter is always reset. Rows from
                    // an earlier load are therefore cleared before the no-picks message appears.
                    if (picksList == null)  {

                        picksList = new ArrayList<GetYourPicks>();
                    }

                    getYourPicksAdapter.resetList(picksList);

                    if(picksList.size()==0){
                        Util.displayNoPicksDialog(GetYourPicksActivity.this.getString(R.string.app_name),GetYourPicksActivity.this.getString(R.string.activity_get_your_picks_no), GetYourPicksActivity.this);
                    }
                }
            }
            else {
                // A null result also shows the no-picks message.
                Util.displayNoPicksDialog(GetYourPicksActivity.this.getString(R.string.app_name),GetYourPicksActivity.this.getString(R.string.activity_get_your_picks_no), GetYourPicksActivity.this);
            }
        }
    }

}
