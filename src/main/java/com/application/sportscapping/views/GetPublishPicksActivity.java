/*
 * Shows the picks published in one pick group for one user, fetched from a web service each time
 * the screen resumes. The user and group ids come from the launching intent and are replaced by
 * any new intent delivered while the screen is on top, so the reload in onResume uses them.
 * AsyncGetPublishPicks shows a blocking progress dialog, calls WSGetPublishPicks off the main
 * thread, and then either fills the adapter or shows a message dialog. Going back returns to the
 * previous screen, or opens HomeActivity when this screen is the root of its task.
 */
package com.application.sportscapping.views;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.application.sportscapping.R;
import com.application.sportscapping.adapter.GetPublishPickAdapter;
import com.application.sportscapping.model.GetYourPicks;
import com.application.sportscapping.model.GetYourPicksObject;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.Util;
import com.application.sportscapping.webservices.WSGetPublishPicks;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

public class GetPublishPicksActivity extends BaseTabActivity implements View.OnClickListener, View.OnTouchListener {
    private ListView lvPicks;
    ArrayList<GetYourPicks> picksList;
    GetPublishPickAdapter getPublishPicksAdapter;
    TextView msgET;
    TextView usertitleET;

    /**
     * Both ids default to 0 when the extras are absent and are passed as they are to the service.
     */
    private int user_id = 0;
    private int pickgroupid = 0;
    private String text;

    /**
     * The constant PLAY_SERVICES_RESOLUTION_REQUEST.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpActionbarWithbackmiddle(getString(R.string.close), getString(R.string.title_activity_publish_picks));

        // The action bar's close button acts as back, and the touch listener dims it while it is
        // pressed.
        TextView bt_backbutton = getbackbuttonActionbarWithbackmiddle();
        bt_backbutton.setOnClickListener(this);
        bt_backbutton.setOnTouchListener(this);


        Intent intent = getIntent();
        user_id = intent.getIntExtra("userid",0);
        pickgroupid = intent.getIntExtra("pickgroupid",0);
        // Initialize view.
        initializeView();

    }

    /**
     * A notice tapped while this screen is on top (SINGLE_TOP) brings its own pick group; onResume
     * follows and reloads.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        user_id = intent.getIntExtra("userid",0);
        pickgroupid = intent.getIntExtra("pickgroupid",0);
    }

    /**
     * Initialize view.
     */
    private void initializeView() {

        setContentView(R.layout.activity_get_publish_picks_screen);

        /**
         * List view {lvPicks}
         */
        lvPicks = (ListView) findViewById(R.id.activity_get_publish_picks_lv);

        initializeAdapter();

    }

    /**
     * Initialize adapter.
     */
    private void initializeAdapter() {

        // Starts empty, so the list shows no rows until the first load in onResume finishes and
        // calls resetList.
        picksList = new ArrayList<GetYourPicks>();

        getPublishPicksAdapter = new GetPublishPickAdapter(GetPublishPicksActivity.this, picksList);
        lvPicks.setAdapter(getPublishPicksAdapter);

    }
    /* *
     * Service Call for User Picks.
     */
    private void callGetPublishPicksService() {

        // Without a network no task starts and only the no-internet dialog is shown; the next
        // onResume tries again.
        if (Util.isNetworkAvailable(GetPublishPicksActivity.this)) {
            AsyncGetPublishPicks asyncGetpublishPicks = new AsyncGetPublishPicks();
            asyncGetpublishPicks.execute();

        }
        else {

            Util.displayNoInternetDialog(GetPublishPicksActivity.this.getString(R.string.app_name), GetPublishPicksActivity.this.getString(R.string.alert_no_internet), GetPublishPicksActivity.this);

        }

    }

    @Override
    public void onClick(View view) {


        // Only the inherited back button is handled; any other view that reaches this listener is
        // ignored.
        if (view.equals(backbutton)) {

            onBackPressed();
        }
    }



    /**
     * Reads the root activity of the most recent task. It returns true when that root is some
     * other activity, and false when this screen is itself the root or no task is reported.
     * Example: opened from HomeActivity, the root is HomeActivity, so the result is true.
     */
    public static boolean isAppRunning(Context context) {
        boolean isAppRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task = activityManager.getRunningTasks(1);

        if( !task.isEmpty() ) {
            ComponentName baseActivity = task.get( 0 ).baseActivity;

            isAppRunning=!baseActivity.getClassName().equals("com.application.sportscapping.views.GetPublishPicksActivity");
        }

        return isAppRunning;
    }
    @Override
    public void onBackPressed() {

		// When this screen is the task root, a plain back would leave the app, so HomeActivity is
		// started instead and this screen is finished with an upward slide.
		if(isAppRunning(getApplicationContext())){

            super.onBackPressed();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}else{
            Intent intent = new Intent(GetPublishPicksActivity.this, HomeActivity.class);
            startActivity(intent);
            // Set the transition animation for activity.
            overridePendingTransition(R.anim.slide_in_up_top, R.anim.slide_out_up_bottom);
            finish();
		}

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Dims the pressed view to 30% opacity and restores it on release; returning false lets
        // the click listener still run.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.3f);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setAlpha(1.0f);

        }
        return false;
    }



    /**
     * AsyncTask for callGetPublishPicksService.
     */
    private class AsyncGetPublishPicks extends AsyncTask<Void, Void, GetYourPicksObject> {

        private CustomDialog customDialog;
        private WSGetPublishPicks wsGetPublishPicks;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // The dialog cannot be cancelled and does not dim the screen behind it. It is also
            // handed to the service object.
            customDialog = new CustomDialog(GetPublishPicksActivity.this);
            customDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            customDialog.setCancelable(false);
            customDialog.show();
        }

        @Override
        protected GetYourPicksObject doInBackground(Void... params) {

            wsGetPublishPicks = new WSGetPublishPicks(GetPublishPicksActivity.this, AsyncGetPublishPicks.this, customDialog);
            // Reads user_id and pickgroupid at the moment the background work runs.
            return wsGetPublishPicks.execute(user_id,pickgroupid);

        }

        @Override
        protected void onPostExecute(GetYourPicksObject getYourPicksObject) {
            super.onPostExecute(getYourPicksObject);

            // Dismisses the progress dialog before any result dialog is shown.
            if (customDialog != null && customDialog.isShowing()) {customDialog.dismiss();}

            // A null result shows nothing; an error shows the service message only when one is
            // present.
            if (getYourPicksObject != null) {
                if (getYourPicksObject.isError()) {
                    if (getYourPicksObject.getMessage() != null) {
                        Util.displayNoPicksDialog(GetPublishPicksActivity.this.getString(R.string.app_name), getYourPicksObject.getMessage(), GetPublishPicksActivity.this);
                    }
                }
                else {
                    picksList = getYourPicksObject.getGetYourPicks();

                    // An empty or missing list leaves the adapter's current rows in place and
                    // shows the no-picks message instead.
                    if (picksList != null && picksList.size() > 0)  {
                        getPublishPicksAdapter.resetList(picksList);
                    }
                    else {
                        Util.displayNoPicksDialog(GetPublishPicksActivity.this.getString(R.string.app_name),GetPublishPicksActivity.this.getString(R.string.activity_get_your_picks_no), GetPublishPicksActivity.this);
                    }

                }
            }
        }
    }



    @Override
    protected void onResume() {
        // Reloads on every resume. This includes the resume after onNewIntent, which the platform
        // calls first, so the new ids are used.
        super.onResume();

        // Call user picks service.
        callGetPublishPicksService();

    }
    /**
     * Returns true only when Play services report SUCCESS. A recoverable error shows the
     * platform's error dialog with request code 9000; any other failure shows a toast and finishes
     * the screen.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device doesn't support Play services, App will not work normally",
                        Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        } else {
            Toast.makeText(getApplicationContext(),
                    "This device supports Play services, App will work normally",
                    Toast.LENGTH_LONG).show();
        }
        return true;
    }
}
