/*
 * Shows one pick package loaded from a web service by package id and lets a logged-in user buy it
 * with Google in-app billing. Each resume runs AsyncSinglePick, whose result goes to updateGUI,
 * which fills the views, stores the service and product ids and enables the buy button. A buy
 * click runs AsyncIsPurchased; if the server reports no purchase, it either consumes a leftover
 * owned item first or launches the purchase flow. A verified purchase is saved to the local
 * purchasedata table, an alarm is set and the item is consumed. The consume listener then either
 * relaunches the flow or sends the receipt through AsyncAfterPayment, which removes the local row.
 * The shared customProgDialog, sku, developerPayload and user_id carry state across these
 * asynchronous steps.
 */
package com.application.sportscapping.views;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.db.DatabaseHelper;
import com.application.sportscapping.inappbillingutil.IabHelper;
import com.application.sportscapping.inappbillingutil.IabResult;
import com.application.sportscapping.inappbillingutil.Inventory;
import com.application.sportscapping.inappbillingutil.Purchase;
import com.application.sportscapping.inappbillingutil.Utils;
import com.application.sportscapping.model.AfterPaymentPojo;
import com.application.sportscapping.model.IsPurchased;
import com.application.sportscapping.model.SingleSportPackagePojo;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.SessionManager;
import com.application.sportscapping.utils.Util;
import com.application.sportscapping.webservices.WSAfterPayment;
import com.application.sportscapping.webservices.WSIsPurchased;
import com.application.sportscapping.webservices.WSSinglePick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SinglePickScreenActivity extends BaseTabActivity implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * Index of the highlighted bottom tab, read from the "BottomTab" extra and passed on to every
	 * screen this activity opens.
	 */
	int TAB = 0;
	/**
	 * package_id comes from the intent; serviceId and productId stay empty until updateGUI runs,
	 * and sku stays empty until AsyncIsPurchased sets it just before billing.
	 */
	String package_id,serviceId="",productId="",sku="";
	/**
	 * private views for UI
	 */
	RelativeLayout rl_view_all;
	ImageView iv_arrow,iv_service_photo,iv_buy;
	LinearLayout llBottomTab;
	TextView tv_service_name,tv_package_name,tv_package_price,tv_package_desc;
	SessionManager session;
	/**
	 * calling ImageLoader
	 */
	DisplayImageOptions options;
	/**
	 * Store product id from the package response; lowercased it becomes sku, and it is appended to
	 * user_id to form developerPayload.
	 */
	String app_product_id;
	DatabaseHelper databaseHelper;
	/** In-App billing */
	IabHelper mHelper;
	private static final String TAG = "SportsCapping.inappbilling";
	/**
	 * One progress dialog spans the whole buy chain (server check, purchase, consume, receipt
	 * upload) and is dismissed by whichever step ends that chain.
	 */
	private CustomDialog customProgDialog;
	/**
	 * Stays null until the inventory query succeeds; AsyncIsPurchased then launches the purchase
	 * flow directly without checking for leftover items.
	 */
	private Inventory inventory;
	/**
	 * Built as user_id + app_product_id, so user "42" buying "ABC" gives "42ABC";
	 * verifyDeveloperPayload compares purchases against this value.
	 */
	String developerPayload ="";
	String user_id = "";
	/**
	 * True only while a leftover owned item is being consumed, so the consume listener knows to
	 * start a fresh purchase rather than upload a receipt.
	 */
	private boolean alreadyPurchased = false;
	/**
	 * Set only after a purchase passes the sku and payload checks; the consume listener uploads
	 * its JSON and signature.
	 */
	Purchase itemPurchased = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session=new SessionManager(getApplicationContext());
		//Action bar with back
		setUpActionbarWithbackAnduserprofile(getString(R.string.back), getString(R.string.picks), R.drawable.ic_user);
		TextView bt_backbutton=getbackbuttonActionbarWithback();
		ImageView userprofile=getUserProfileActionbarWithbackAnduserprofile();
		userprofile.setOnClickListener(this);
		userprofile.setOnTouchListener(this);
		bt_backbutton.setOnClickListener(this);
		bt_backbutton.setOnTouchListener(this);
		Intent intent=getIntent();
		package_id=intent.getStringExtra("PackageID");
		// TAB must be read before initializeView, because initializeTabView compares each tab
		// index with it.
		TAB=intent.getIntExtra("BottomTab", 0);
		initializeView();
		databaseHelper = DatabaseHelper.getInstance(this);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_default)
		.showImageForEmptyUri(R.drawable.img_default)
		.showImageOnFail(R.drawable.img_default).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(false).build();

		/** In-App Billing */
		/* Base64 encoded public key */
		String base64Key = "";
		mHelper = new IabHelper(this, base64Key);

		// sets enableDebugLogging to true
		mHelper.enableDebugLogging(true);

		// Setup is asynchronous; the inventory is queried only on success, so a failed setup
		// leaves inventory null.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
		{
			public void onIabSetupFinished(IabResult result) 
			{
				if (!result.isSuccess()) 
				{
					Utils.writeToFile("In-app Billing setup failed: " + result + "\n");
				}
				else 
				{
					mHelper.queryInventoryAsync(mGotInventoryListener);
					Utils.writeToFile("In-app Billing set up OK: " + result+ "\n");

				}
			}
		});
	}

	private void initializeView()
	{
		setContentView(R.layout.activity_single_pick_screen);
		
		rl_view_all=(RelativeLayout)findViewById(R.id.activity_single_pick_rl_view_all);
		iv_arrow=(ImageView)findViewById(R.id.activity_home_iv_arrow_pinned_list_section_row);
		
		//initialize private bottom tab view
		llBottomTab=(LinearLayout)findViewById(R.id.activity_single_pick_bottom_tab);
		
		iv_service_photo=(ImageView)findViewById(R.id.activity_single_pick_iv_service_photo);
		iv_buy=(ImageView)findViewById(R.id.activity_single_pick_iv_buy);
		tv_service_name=(TextView)findViewById(R.id.activity_single_pick_tv_service_name);
		tv_package_name=(TextView)findViewById(R.id.activity_single_pick_tv_package_name);
		tv_package_price=(TextView)findViewById(R.id.activity_single_pick_tv_package_price);
		tv_package_desc=(TextView)findViewById(R.id.activity_single_pick_tv_package_desc);
		// The buy button stays disabled until updateGUI has filled productId and app_product_id,
		// which the purchase check needs.
		iv_buy.setClickable(false);
		iv_buy.setEnabled(false);
		initializeTabView(llBottomTab,TAB);

		rl_view_all.setOnClickListener(this);
		iv_buy.setOnClickListener(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The package is reloaded on every resume, including when the user returns from the login
		// or detail screens.
		callSinglePickService();
	}
	
	private void callSinglePickService()
	{
		if (Util.isNetworkAvailable(this)) 
		{
			AsyncSinglePick asyncSinglePick=new AsyncSinglePick();
			asyncSinglePick.execute();
		}
		else 
		{
			Util.displayNoInternetDialog(getString(R.string.app_name), getString(R.string.alert_no_internet),this);
		}
	}

	private void isPurchasedService()
	{
		if (Util.isNetworkAvailable(this)) 
		{
			AsyncIsPurchased asyncIsPurchased=new AsyncIsPurchased();
			asyncIsPurchased.execute();
		}
		else 
		{
			Util.displayNoInternetDialog(getString(R.string.app_name), getString(R.string.alert_no_internet),this);
		}
	}
	
	/**
	 * calling after payment from google in app API
	 */
	private void callAfterPayWS(String receipt_data, String data_signature)
	{
		if (Util.isNetworkAvailable(this)) 
		{
			AsyncAfterPayment afterPaymentWS=new AsyncAfterPayment(receipt_data, data_signature);
			afterPaymentWS.execute();
		}
		else 
		{
			// AsyncAfterPayment will not run, so the dialog is closed here; the local purchasedata
			// row and the alarm stay in place.
			customProgDialog.dismiss();
			Util.displayNoInternetDialog(getString(R.string.app_name), getString(R.string.alert_no_internet),this);
		}
		
	}
	
	private void updateGUI(SingleSportPackagePojo sportPackagePojo)
	{
		// animateFirstListener fades an image in only the first time its URI is shown in this
		// process.
		ImageLoader.getInstance().displayImage(sportPackagePojo.getService_photo(), iv_service_photo, options, animateFirstListener);
		tv_service_name.setText(sportPackagePojo.getService_name());
		tv_package_name.setText(sportPackagePojo.getPackage_name());
		tv_package_price.setText(sportPackagePojo.getPackage_price());
		tv_package_desc.setText(sportPackagePojo.getPackage_desc());
		serviceId=sportPackagePojo.getService_id();
		productId = sportPackagePojo.getPackage_id();
		app_product_id = sportPackagePojo.getApp_product_id();
		iv_buy.setClickable(true);
		iv_buy.setEnabled(true);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Dims the view while pressed and restores it on release; returning false lets the click
		// listener still receive the event.
		if (event.getAction()==MotionEvent.ACTION_DOWN) 
		{
			v.setAlpha(0.3f);
		}
		else if (event.getAction()==MotionEvent.ACTION_UP)
		{	
			v.setAlpha(1.0f);
		}
		return false;
	}
	@Override
	public void onClick(View v)
	{
		if(v.equals(rl_view_all))
		{
			// serviceId is empty until the package has loaded, so the detail screen cannot open
			// before then.
			if(serviceId != null && !serviceId.equals(""))
			{
				Intent i=new Intent(SinglePickScreenActivity.this,PickDetailScreenActivity.class);
				i.putExtra("serviceid", serviceId);
				i.putExtra("BottomTab",TAB);
				startActivity(i);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}
		else if(v.equals(backbutton))
		{
			onBackPressed();
		}
		else if(v.equals(userprofile))
		{
			Boolean islogin=session.isLoggedIn();
			if(islogin==true)
			{
				Intent i=new Intent(SinglePickScreenActivity.this, AccountActivity.class);
				i.putExtra("BottomTab",TAB);
				startActivity(i);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			
			else{

				Intent i=new Intent(SinglePickScreenActivity.this, LoginActivity.class);
				i.putExtra("BottomTab",TAB);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
			}
		}
		else if(v.equals(iv_buy))
		{
			Boolean islogin=session.isLoggedIn();
			if(islogin==true)
			{
				SharedPreferences sharedPreferences = getSharedPreferences("sportsCappinsession",0);
				// The user id is read at click time from the "sportsCappinsession" preferences and
				// is empty when the key is missing.
				user_id = sharedPreferences.getString("userid", "");
				isPurchasedService();
			}
			else 
			{
				Util.displayDialog(getString(R.string.app_name), getString(R.string.make_purchase), this);
			}
		}		
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
/**
 * BottomTab Section this method is for initialize View
 * @param llBottomTab
 * @param tab
 */
public void initializeTabView(LinearLayout llBottomTab,int tab) {

	bottomTabWidget = llBottomTab;
	for (int i = 0; i < tabLABEL.length; i++) {

		View indicator;
		// The indicator whose index equals TAB gets the selected icon and active colour; all
		// others get the plain icon and inactive colour.
		if(i == TAB)
		indicator = createTabIndicator(tabLABEL[i], tabSelectedICONS.getResourceId(i, 0), activeTabColor);
		else
		indicator = createTabIndicator(tabLABEL[i], tabICONS.getResourceId(i, 0),inactivetabColor);
		

		indicator.setTag(tabLABEL[i]);

		// Zero width with equal weights makes the row split its width evenly among the indicators.
		LinearLayout.LayoutParams tabIndicatorParams = new LinearLayout.LayoutParams(
				0, android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				0.25f);
		indicator.setLayoutParams(tabIndicatorParams);

		llBottomTab.addView(indicator);

		indicator.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The tag holds the tab label, which onTabChanged matches against its cases.
				String tabId = (String)v.getTag();
				onTabChanged(tabId);
			}
		});

	}
}

private void onTabChanged(String tabId) {

	Intent i;
	// Any label that matches no case does nothing; "Home" uses CLEAR_TOP so an existing
	// HomeActivity is brought forward and the activities above it are removed.
	switch (tabId) 
	{

	case "Leaders":	
		i = new Intent(this, LeadersActivity.class);
		startActivity(i);
		break;
	case "Buy Picks":
		i = new Intent(this, BuyPicksBottomActivity.class);
		startActivity(i);
		break;
	case "Free Picks":
		i = new Intent(this, FreePicksSportActivity.class);
		startActivity(i);
		break;
	case "Home":
		i = new Intent(this, HomeActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
		
		break;
	default:
		break;
	}

}


public void loggedInToPurchase()
{
	// Opens login with the MakePurchase flag only for a logged-out user; for a logged-in user it
	// does nothing.
	Boolean islogin = session.isLoggedIn();
	if (islogin == false)
	{
		Intent i = new Intent(SinglePickScreenActivity.this,
				LoginActivity.class);
		i.putExtra("BottomTab", TAB);
		i.putExtra("MakePurchase", true);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_up,
				R.anim.slide_out_up);

	}
}

/**
 * In-App Billing: passes the activity result on to the IAB helper.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) 
{

	// Pass on the activity result to the helper for handling
	if (!mHelper.handleActivityResult(requestCode, resultCode, data))
	{
		// The activity handles the result only when the billing helper did not claim this request
		// code.
		super.onActivityResult(requestCode, resultCode, data);
	}
	// Logged for every result, whether or not the helper handled it.
	Utils.writeToFile( "Purchase has been done in onActivityResult() " + resultCode + "\n");

}

/** Verifies the developerPayload of a purchase. */
boolean verifyDeveloperPayload(Purchase p) 
{
	// A purchase with a null payload never matches.
	String payload = p.getDeveloperPayload();
	return (payload != null && payload.equals(developerPayload));
}

/**
 * In App Purchases . The item has been purchased. Stores it and consumes it.
 */
IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
{
	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
	{

		// mHelper is set to null in onDestroy, so a late callback after disposal returns here.
		if (mHelper == null) return;
		if (result.isFailure())
		{
			Utils.writeToFile("Purchased unsuccessfully \n");
			Util.purchaseFailed(SinglePickScreenActivity.this);
			
		}
		else
		{
			// A successful purchase for any other sku is ignored, and no dialog or database step
			// runs.
			if (purchase.getSku().equals(sku)) 
			{
				// friendly error to not process a spoofed purchase
				if (!verifyDeveloperPayload(purchase))
				{
					Utils.writeToFile( "Error purchasing. Authenticity verification failed. \n");
					Util.purchaseFailed(SinglePickScreenActivity.this);
				}
				else {	Utils.writeToFile( "Purchased successfully\n");
				// AsyncIsPurchased dismissed the dialog before launching the flow, so it is
				// created or shown again here.
				if (customProgDialog == null) {
					customProgDialog = new CustomDialog(SinglePickScreenActivity.this);
					customProgDialog.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					customProgDialog.setCancelable(false);
					customProgDialog.show();
				} else if (!customProgDialog.isShowing()) {
					customProgDialog.show();
				}
				// insert the record to purchased data table in database
				ContentValues contentValues = new ContentValues();
				contentValues.put("user_id", user_id);
				contentValues.put("product_id", productId);
				contentValues.put("app_product_id", app_product_id);
				contentValues.put("receipt_data",
						purchase.getOriginalJson());
				contentValues.put("data_signature",
						purchase.getSignature());
				// The receipt is stored locally before consume and upload, so it remains if the
				// server call fails; AsyncAfterPayment deletes it on success.
				if (!databaseHelper.isOpen()) {
					databaseHelper.openDatabase();
				}
				databaseHelper.insert(contentValues, "purchasedata");
				contentValues.clear();
				itemPurchased = purchase;
				// sets alarm with timer here
				Util.setAlarm(SinglePickScreenActivity.this);
				// Consuming makes the same product purchasable again; the consume listener
				// continues the flow.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
			}
		}
	}
};

// Called when consumption is complete
IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
	public void onConsumeFinished(Purchase purchase, IabResult result) 
	{

		Utils.writeToFile( "Consumption finished. Purchase: " + purchase
				+ ", result: " + result + "\n");

		// if we were disposed of in the meantime, quit.
		if (mHelper == null)
			return;

		if (result.isSuccess()) 
		{
			Utils.writeToFile( "Consumption successful. Provisioning. + \n");
		}
		else {
			Utils.writeToFile( "Error while consuming: " + result + "\n");
		}
		Utils.writeToFile( "End consumption flow.\n");
		// This consume was for a leftover item found in the inventory, so the flag is reset and a
		// new purchase starts with the same sku and payload.
		if (alreadyPurchased)
		{
			if (customProgDialog != null && customProgDialog.isShowing()) {
				customProgDialog.dismiss();
			}
			alreadyPurchased = false;
			// Uses request code 10001, the same code as AsyncIsPurchased, so onActivityResult
			// routes the result to the helper either way.
			mHelper.launchPurchaseFlow(SinglePickScreenActivity.this,
					sku, 10001, mPurchaseFinishedListener, developerPayload);
		}
		else
		{
			if (itemPurchased != null)
			{
				// Runs whether or not consumption succeeded; itemPurchased is null if no verified
				// purchase happened in this activity.
				callAfterPayWS(itemPurchased.getOriginalJson(), itemPurchased.getSignature());				
			}
		}
	}
};

/**
 * Disposes of the IAB helper and closes the database.
 */
@Override
public void onDestroy()
{
	super.onDestroy();

	if (mHelper != null) 
	{
		// Setting mHelper to null is the signal that every billing listener checks before doing
		// anything.
		mHelper.dispose();
		mHelper = null;
	}
	// The database is closed only if it is open; the purchase and receipt steps reopen it when
	// needed.
	if (databaseHelper != null && databaseHelper.isOpen()) {
		databaseHelper.closeDatabase();
	}
}

public void redirectViewPicks()
{
	Intent i=new Intent(SinglePickScreenActivity.this,GetYourPicksActivity.class);
	i.putExtra("BottomTab",TAB);
	startActivity(i);
	overridePendingTransition(R.anim.right_in, R.anim.left_out);
}

/**
 * Listener that's called when we finish querying the items and subscriptions
 * we own.
 */
IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
{
	public void onQueryInventoryFinished(IabResult result,
			Inventory inventory) 
	{
		// Have we been disposed of in the meantime? If so, quit.
		if (mHelper == null) 
			return;

		// A failed query leaves inventory unchanged, usually null, so leftover items are not
		// detected.
		if (result.isFailure()) 
		{
		}else
		{
			SinglePickScreenActivity.this.inventory = inventory;
		}
	}
};

// instantiate  ImageLoadingListener
private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

private static class AnimateFirstDisplayListener extends
SimpleImageLoadingListener {

/**
 * Static and synchronized, so the set of URIs already shown is shared by all instances for the
 * life of the process.
 */
static final List<String> displayedImages = Collections
		.synchronizedList(new LinkedList<String>());

@Override
public void onLoadingComplete(String imageUri, View view,
		Bitmap loadedImage) {
	if (loadedImage != null) {
		ImageView imageView = (ImageView) view;
		boolean firstDisplay = !displayedImages.contains(imageUri);
		if (firstDisplay) {
			// Fades the image in over 500 ms, then records its URI so later loads of that URI
			// appear without animation.
			FadeInBitmapDisplayer.animate(imageView, 500);
			displayedImages.add(imageUri);
		}
	}
}
}

/**
 * Async Tasks Section: loads the single pick package.
 */
private class AsyncSinglePick extends AsyncTask<Void, Void, SingleSportPackagePojo>
{
	private CustomDialog customDialog;
	private WSSinglePick wsSinglePick;

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		customDialog = new CustomDialog(SinglePickScreenActivity.this);
		customDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		customDialog.setCancelable(false);
		customDialog.show();
	}

	@Override
	protected SingleSportPackagePojo doInBackground(Void... params)
	{
		wsSinglePick = new WSSinglePick(SinglePickScreenActivity.this, this,customDialog);
		return wsSinglePick.execute(package_id);
	}

	@Override
	protected void onPostExecute(SingleSportPackagePojo resultPojo) 
	{
		super.onPostExecute(resultPojo);

		if (customDialog != null && customDialog.isShowing()) 
		{
			customDialog.dismiss();
		}
		// A null result only closes the dialog and leaves the buy button disabled.
		if (resultPojo != null)
		{
			// An error response shows its message and leaves the views and buy button unchanged.
			if (resultPojo.isError())
			{
				// display error dialog
				Util.displayNoPicksDialog(
						getString(R.string.app_name),resultPojo.getMessage(), SinglePickScreenActivity.this);

			} 
			else
			{
				updateGUI(resultPojo);
			}
		}
	}
}

private class AsyncIsPurchased extends AsyncTask<Void, Void, IsPurchased> {

	private WSIsPurchased wsIsPurchased;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// A new dialog is created for each buy click and stored in the shared field that the later
		// purchase steps reuse.
		customProgDialog = new CustomDialog(SinglePickScreenActivity.this);
		customProgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		customProgDialog.setCancelable(false);
		customProgDialog.show();
	}

	@Override
	protected IsPurchased doInBackground(Void... params) {
		wsIsPurchased = new WSIsPurchased(SinglePickScreenActivity.this,this,customProgDialog);
		// Asks the server whether this user already owns productId.
		return wsIsPurchased.execute(user_id, productId);
	}

	@Override
	protected void onPostExecute(IsPurchased resultPojo) {
		super.onPostExecute(resultPojo);
		if (resultPojo != null) {
			if (resultPojo.isError()) {
				// display error dialog
				if (customProgDialog != null && customProgDialog.isShowing()) {
					customProgDialog.dismiss();
				}
				Util.displayNoPicksDialog(getString(R.string.app_name),resultPojo.getMessage(),SinglePickScreenActivity.this);

			} else {
				if (resultPojo.isPurchased()) 
				{
					if (customProgDialog != null && customProgDialog.isShowing()) {
						customProgDialog.dismiss();
					}
					Util.displayNoPicksDialog(getString(R.string.app_name),getString(R.string.already_purchased), SinglePickScreenActivity.this);
				} else {

					// Payload and sku are set here, before any billing call, because the purchase
					// and consume listeners compare against them.
					developerPayload = user_id + app_product_id;
					// Lowercased, so a store id "PICK_A" gives the sku "pick_a".
					sku = app_product_id.toLowerCase();
					if (inventory != null) 
					{
						// An owned item with this sku and the same payload is consumed before a
						// new purchase, so billing can sell it again.
						Purchase gasPurchase = inventory.getPurchase(sku);
						if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) 
						{
							alreadyPurchased = true;
							mHelper.consumeAsync(inventory.getPurchase(sku), mConsumeFinishedListener);
						} 
						else 
						{
							if (customProgDialog != null && customProgDialog.isShowing()) {
								customProgDialog.dismiss();
							}
							// The dialog is closed before the billing screen opens; the purchase
							// listener shows it again on success.
							mHelper.launchPurchaseFlow(SinglePickScreenActivity.this,sku, 10001, mPurchaseFinishedListener, developerPayload);
						}
					} 
					else 
					{
						if (customProgDialog != null && customProgDialog.isShowing()) {
							customProgDialog.dismiss();
						}
						mHelper.launchPurchaseFlow(SinglePickScreenActivity.this,sku, 10001, mPurchaseFinishedListener, developerPayload);
					}
				}
			}
		} else {
			// A null response closes the dialog and starts no purchase.
			if (customProgDialog != null && customProgDialog.isShowing()) {
				customProgDialog.dismiss();
			}
		}
	}
}

/**
 * Sends the purchase data to the server after payment.
 */
private class AsyncAfterPayment extends AsyncTask<Void, Void, AfterPaymentPojo> {

	private WSAfterPayment wsAfterPayment;
	String receipt_data, data_signature;

	public AsyncAfterPayment(String receipt_data, String data_signature) {

		this.receipt_data = receipt_data;
		this.data_signature = data_signature;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected AfterPaymentPojo doInBackground(Void... params) {
		// The same customProgDialog from the purchase check is passed along and stays visible
		// until onPostExecute.
		wsAfterPayment = new WSAfterPayment(SinglePickScreenActivity.this,this,customProgDialog);
		return wsAfterPayment.execute(user_id,productId,receipt_data,data_signature);
	}

	@Override
	protected void onPostExecute(AfterPaymentPojo resultPojo) {
		super.onPostExecute(resultPojo);

		if (customProgDialog != null && customProgDialog.isShowing()) 
		{
			customProgDialog.dismiss();
		}

		// A non-empty server message counts as success; otherwise the local row and the alarm are
		// kept.
		if (resultPojo != null && resultPojo.getMessage() != null && !resultPojo.getMessage().equals("")) {

			if (!databaseHelper.isOpen()) 
			{
				databaseHelper.openDatabase();
			}
			// Removes the locally saved receipt for this user and product now that the server has
			// it.
			databaseHelper.delete(user_id, productId, app_product_id);
			Cursor cursor = databaseHelper.query("purchasedata");
			if (cursor != null) 
			{
				// The alarm is cancelled only when no unsent purchase rows remain in the table.
				if (cursor.getCount() <= 0) 
				{
					Util.cancelAlarm(SinglePickScreenActivity.this);
				}
				cursor.close();
			}
			Util.displayPurchaseSuccessfullyDialog(getString(R.string.app_name), resultPojo.getMessage(),SinglePickScreenActivity.this);
		}			
	}
}
}
