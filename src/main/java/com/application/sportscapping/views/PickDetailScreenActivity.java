/*
 * Shows a handicapper's picks in a list with pinned section headers, and drives the in-app
 * purchase of a pick package. onResume fetches the picks through AsyncHandicapperPick, which
 * builds the row layout with generateDataset and hands it, with the response, to the adapter. A
 * purchase runs as a chain that shares the fields user_id, productId, app_product_id, sku and
 * developerPayload. isPurchasedService asks the server; AsyncIsPurchased either consumes a
 * leftover owned copy or launches the billing flow; the purchase listener stores the receipt in
 * the purchasedata table and consumes the purchase; the consume listener then posts the receipt
 * through AsyncAfterPayment, which deletes the stored row on success. The billing helper set up in
 * onCreate must have finished setup before a purchase can run.
 */
package com.application.sportscapping.views;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.adapter.HandicapperDetailAdapter;
import com.application.sportscapping.db.DatabaseHelper;
import com.application.sportscapping.inappbillingutil.IabHelper;
import com.application.sportscapping.inappbillingutil.IabResult;
import com.application.sportscapping.inappbillingutil.Inventory;
import com.application.sportscapping.inappbillingutil.Purchase;
import com.application.sportscapping.inappbillingutil.Utils;
import com.application.sportscapping.library.PinnedDetailListView;
import com.application.sportscapping.model.AfterPaymentPojo;
import com.application.sportscapping.model.HandicapperDetailPojo;
import com.application.sportscapping.model.IsPurchased;
import com.application.sportscapping.model.Item;
import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.SessionManager;
import com.application.sportscapping.utils.Util;
import com.application.sportscapping.webservices.WSAfterPayment;
import com.application.sportscapping.webservices.WSHandicapper;
import com.application.sportscapping.webservices.WSIsPurchased;

import java.util.ArrayList;

public class PickDetailScreenActivity extends BaseTabActivity  implements  View.OnClickListener,View.OnTouchListener{
	// Data members for pinned listview
	HandicapperDetailAdapter handicapperDetailAdapter;
	PinnedDetailListView pinnedListView;
	LinearLayout	llBottomTab;
	SessionManager	session;
	
	String 	serviceId;
	/**
	 * Index of the highlighted bottom tab, read from the "BottomTab" extra with 0 as default; it
	 * is forwarded to every screen this activity opens.
	 */
	int		TAB				=	0	;
	CustomDialog 	customProgDialog	;
	ArrayList<Item> itemList;
	DatabaseHelper	databaseHelper;
	/**
	 * Purchase state shared across the async steps: isPurchasedService fills user_id and
	 * productId, and AsyncIsPurchased derives developerPayload and sku before the billing flow
	 * starts; later steps read them back.
	 */
	String 		user_id			= "", developerPayload = "",productId ="",sku="" ;
	/**
	 * Set when a matching owned purchase must be consumed before buying again, so the consume
	 * listener knows to relaunch the purchase flow instead of reporting payment.
	 */
	private		boolean  alreadyPurchased = false;
	
	String app_product_id;
	
	/**
	 * Purchase kept between the purchase listener and the consume listener, whose receipt and
	 * signature go to the after-payment service.
	 */
	Purchase itemPurchased = null;
	// for android InApp Billing Process
	private static final String TAG = "SportsCapping.inappbilling";
	IabHelper mHelper;
	/**
	 * Stays null until the inventory query succeeds; AsyncIsPurchased then launches the purchase
	 * flow without checking for an owned copy.
	 */
	private Inventory inventory ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session	=	new	SessionManager(getApplicationContext());
		setUpActionbarWithbackAnduserprofile(getString(R.string.back),getString(R.string.picks),R.drawable.ic_user);
		TextView bt_backbutton = getbackbuttonActionbarWithback();
		ImageView userprofile=getUserProfileActionbarWithbackAnduserprofile();
		userprofile.setOnClickListener(this);
		userprofile.setOnTouchListener(this);
		bt_backbutton.setOnClickListener(this);
		bt_backbutton.setOnTouchListener(this);
		Intent intent	=	getIntent();
		serviceId		=	intent.getStringExtra("serviceid");
		TAB				=	intent.getIntExtra("BottomTab",0);
		
		// The view must be inflated before initializeAdapter, because the adapter is attached to
		// pinnedListView found here.
		initializeView();
		databaseHelper	=	DatabaseHelper.getInstance(PickDetailScreenActivity.this);
		itemList		=	new ArrayList<Item>();
		initializeAdapter();


		// compute your public key and store it in base64EncodedPublicKey
		String base64EncodedPublicKey = "";

		// Create the helper, passing it our context and the public key to verify signatures with
		mHelper = new IabHelper(PickDetailScreenActivity.this, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			// On failed setup the inventory is never queried, so later purchases skip the
			// owned-copy check.
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Utils.writeToFile("In-app Billing setup failed: " + result + "\n");
				} 
				else {
				      // IAB is fully set up. Now, let's get an inventory of stuff we own.
		            mHelper.queryInventoryAsync(mGotInventoryListener);

					Utils.writeToFile( "In-app Billing set up OK: " + result + "\n");
					
				}
			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
	
		// Runs on every return to the screen, so the list is refetched after coming back from
		// login, account or purchase screens.
		callHandicapperPickService();
	}
	private void initializeView(){

		setContentView(R.layout.activity_pick_detail_screen);

		llBottomTab		=	(LinearLayout)findViewById(R.id.activity_pick_detail_bottom_tab);
		pinnedListView	=	(PinnedDetailListView) findViewById(R.id.activity_pick_detail_listView);
		// Tabs are added into the bottom bar only after setContentView has made it available.
		initializeTabView(llBottomTab, TAB);
	}
	/*
	 * Instantiates the Adapter and sets it to the Pinned Header ListView
	 */
	private void initializeAdapter() {
		// The adapter starts with the empty itemList and is refilled through resetSections once
		// the picks arrive.
		handicapperDetailAdapter	=	new HandicapperDetailAdapter(itemList, this,session,TAB);
		pinnedListView.setAdapter(handicapperDetailAdapter);
	}

	/*
	 * Generates a list of items to populate the list
	 */
	public ArrayList<Item> generateDataset(int section_number, int packages_size, int freePicks_size) {
		// Builds one placeholder row per section and inserts a "Free Picks" header before the
		// free-picks row. For example, section_number 3 with packages_size 2 gives item (list 0,
		// section 0), item (1, 1), header (2, 2), item (3, 2). Section_number 2 with packages_size
		// 0 gives item (0, 0), header (1, 1), item (2, 1).
		int sectionsNumber = section_number;
		int itemsNumber	=	1;

		ArrayList<Item> items = new ArrayList<Item>();
		// Adding the sections and their children to the items list. The items that are sections have the isSection parameter true
		int sectionPosition = 0, listPosition = 0;

		for(char i = 0; i <sectionsNumber; i++) { //sections 
			// Without packages the free-picks section is the second one (index 1), otherwise the
			// third (index 2), so the header position shifts with the package count.
			if(packages_size <= 0){
				if ( i == 1) {
					Item section = new Item(Item.SECTION, "Free Picks");
					section.sectionPosition = sectionPosition;
					section.listPosition	= listPosition++;
					items.add(section);

				}
			}
			else{
				if ( i == 2) {
					Item section  = new Item(Item.SECTION, "Free Picks");
					section.sectionPosition = sectionPosition;
					section.listPosition	= listPosition++;
					items.add(section);
				}
			}

			// itemsNumber is 1, so each section contributes exactly one row; the adapter decides
			// what that row shows.
			for(int j=0;j<itemsNumber;j++) {// number of element in particular segment
				Item item = new Item(Item.ITEM, "Item "+j);
				item.sectionPosition = sectionPosition;
				item.listPosition = listPosition++;
				items.add(item);
			}
			// A header and the row after it share the same sectionPosition, while listPosition
			// grows with every entry added.
			sectionPosition++;
		}
		return items;
	}

	private void callHandicapperPickService(){
		// Without a network, no request is made and the list keeps its previous contents.
		if (Util.isNetworkAvailable(this)) {

			AsyncHandicapperPick asyncHandicapperPick	=	new AsyncHandicapperPick();
			asyncHandicapperPick.execute();
		} else {
			Util.displayNoInternetDialog(getString(R.string.app_name), getString(R.string.alert_no_internet), this);

		}
	}

	/*
	 * on Touch animation for bottom tab image.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The pressed view is dimmed on ACTION_DOWN and restored on ACTION_UP.
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		v.setAlpha((float) 0.3);
		else if(event.getAction()==MotionEvent.ACTION_UP)
		v.setAlpha((float) 1.0);
		// Returning false leaves the event unconsumed, so the click listener still fires.
		return false;
	}

	@Override
	public void onClick(View v) {
		// backbutton and userprofile are the views held by the base activity; a click is matched
		// by identity against them.
		if(v.equals(backbutton	)){
			onBackPressed();
		}
		// The profile icon leads to the account screen when logged in and to the login screen
		// otherwise, passing the current tab each time.
		if(v.equals(userprofile)){
			Boolean  islogin=session.isLoggedIn();
			if(islogin){
				Intent i	=	new Intent(PickDetailScreenActivity.this, AccountActivity.class);
				i.putExtra("BottomTab", TAB);
				startActivity(i);
				overridePendingTransition(R.anim.right_in,R.anim.left_out);
			}
			else{

				Intent i	=	new Intent(PickDetailScreenActivity.this, LoginActivity.class);
				i.putExtra("BottomTab", TAB);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);

			}
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in,R.anim.right_out);
	}

	/*
	 * initialize bottom tab to create view
	 */
	public void initializeTabView(LinearLayout llBottomTab, int tab){
		// One view is built per entry of tabLABEL; the entry whose index equals TAB gets the
		// selected icon and activeTabColor.
		this.bottomTabWidget =llBottomTab;
		View tabView;
		for (int i = 0; i < tabLABEL.length; i++) {

			if (i == TAB) {
				// Here it means the current tab is active
				tabView = createTabIndicator(tabLABEL[i],tabSelectedICONS.getResourceId(i, 0), activeTabColor);
			} else {
				tabView = createTabIndicator(tabLABEL[i], tabICONS.getResourceId(i, 0), inactivetabColor);
			}
			// The label is stored as the tag so the shared click handler can route by name in
			// onTabChanged.
			tabView.setTag(tabLABEL[i]);

			// Width 0 with weight 0.25 makes the tabs split the bar's width in equal parts.
			LinearLayout.LayoutParams tabViewParams = new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 0.25f);
			tabView.setLayoutParams(tabViewParams);
			llBottomTab.addView(tabView);
			tabView.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String tabTag = (String) v.getTag();
					onTabChanged(tabTag);
				}
			});
		}
	}

	/*
	 *  Start corresponding tab activity on bottom tab is tapped.
	 */
	private void onTabChanged(String tabId) {
		// Routes by tab label; labels not listed here are ignored.
		Intent	intent				=	null;
		switch (tabId) {
		case "Home":
			intent = new Intent(PickDetailScreenActivity.this, HomeActivity.class);
			// CLEAR_TOP brings back an existing Home instance and removes the activities above it,
			// and the back-style animation matches that.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in,R.anim.right_out);
			break;
		case "Leaders":
			intent = new Intent(PickDetailScreenActivity.this, LeadersActivity.class);
			startActivity(intent);
			break;
		case "Free Picks":
			intent = new Intent(PickDetailScreenActivity.this, FreePicksSportActivity.class);
			startActivity(intent);
			break;
		case "Buy Picks":
			intent = new Intent(PickDetailScreenActivity.this, BuyPicksBottomActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}


	/**
	 * Loads the handicapper's packages and free picks for serviceId while a non-cancelable
	 * progress dialog is shown.
	 */
	private class AsyncHandicapperPick extends AsyncTask<Void, Void, HandicapperDetailPojo>{
		private WSHandicapper			wsHandicapper;
		private CustomDialog 			customDialog;
		@Override
		protected  void onPreExecute() {
			super.onPreExecute();
			customDialog	=	new CustomDialog(PickDetailScreenActivity.this);
			customDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			customDialog.setCancelable(false);
			customDialog.show();
		}
		@Override
		protected HandicapperDetailPojo doInBackground(Void... params) {
			// The dialog is passed to the web-service wrapper together with the task.
			wsHandicapper = new WSHandicapper(PickDetailScreenActivity.this,this,customDialog);
			return wsHandicapper.execute(serviceId);
		}

		@Override
		protected void onPostExecute(HandicapperDetailPojo getPojo) {
			super.onPostExecute(getPojo);
			// The dialog may already be gone, so it is dismissed only while it is still showing.
			if(customDialog!=null && customDialog.isShowing()){
				customDialog.dismiss();
			}

			// A null result leaves the list unchanged, and no message is shown.
			if(getPojo!=null){
				if(getPojo.isError()){
					Util.displayNoPicksDialog(getString(R.string.app_name), getPojo.getMessage(), PickDetailScreenActivity.this);
				}else{
					// The section count starts at 1 and grows by one for each non-empty list, so
					// it ranges from 1 to 3.
					int section_number=1;
					int packages_size=0;
					int freePicks_size=0;
					if(getPojo.getPackagePojos()!=null && getPojo.getPackagePojos().size()>0){
						section_number++;
						packages_size	=	getPojo.getPackagePojos().size();
					}
					if(getPojo.getFreePicks()!=null && getPojo.getFreePicks().size()>0){
						section_number++;
						freePicks_size = getPojo.getFreePicks().size();
					}
					// The adapter gets the new list through resetSections, since itemList is
					// replaced rather than refilled.
					itemList.clear();
					itemList=generateDataset(section_number,packages_size,freePicks_size);
					handicapperDetailAdapter.resetSections(itemList,getPojo);
					// The no-picks message appears only when both lists are present and empty;
					// null lists do not trigger it.
					if(getPojo.getPackagePojos()!=null && getPojo.getPackagePojos().size() == 0 && getPojo.getFreePicks()!=null && getPojo.getFreePicks().size() == 0){
						Util.displayNoPicksDialog(getString(R.string.app_name), getString(R.string.activity_get_your_picks_no), PickDetailScreenActivity.this);	
					}
				}
			}

		}
	}

	/**
	 * Only acts for logged-out users, opening login with MakePurchase set; when logged in it does
	 * nothing.
	 */
	public void loggedInToPurchase(){
		Boolean  islogin=session.isLoggedIn();
		if(!islogin){
			Intent i	=	new Intent(PickDetailScreenActivity.this, LoginActivity.class);
			i.putExtra("BottomTab", TAB);
			i.putExtra("MakePurchase",true);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
		}


	}

  
	/*
	 * Check whether the service is already purchased or not.
	 */
	public void isPurchasedService(String product_id,String app_product_id){
		// Check internet connection if connection is available then call WS for get your pick service. 
		if (Util.isNetworkAvailable(PickDetailScreenActivity.this)) {
			// Get sharedpreference to get user_ID 
			SharedPreferences	pref	=	getSharedPreferences("sportsCappinsession",MODE_PRIVATE);
			// The user id comes from the session preferences and defaults to "" when absent.
			user_id						= 	pref.getString("userid","");
			productId					=	product_id;
			this.app_product_id			=	app_product_id;
			AsyncIsPurchased isPurchased	=	new AsyncIsPurchased();
			isPurchased	.execute();
		} else {
			Util.displayNoInternetDialog(getString(R.string.app_name), getString(R.string.alert_no_internet),PickDetailScreenActivity.this);
		}
	}
	/**
	 * Asks the server whether user_id already owns productId, then picks the next billing step.
	 * The progress dialog it opens is shared through customProgDialog and stays up through
	 * consumption.
	 */
	private class AsyncIsPurchased extends AsyncTask<Void, Void, IsPurchased> 
	{

		private WSIsPurchased wsIsPurchased;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// customProgDialog is an activity field, so later listeners and AsyncAfterPayment can
			// reuse or dismiss this same dialog.
			customProgDialog	=	new CustomDialog(PickDetailScreenActivity.this);
			customProgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			customProgDialog.setCancelable(false);
			customProgDialog.show();
		}
		@Override
		protected IsPurchased doInBackground(Void...params) {
			wsIsPurchased = new WSIsPurchased(PickDetailScreenActivity.this,this ,customProgDialog);
			return wsIsPurchased.execute(user_id,productId);
		}

		@Override
		protected void onPostExecute(IsPurchased getPojo) 
		{
			super.onPostExecute(getPojo);

			// A null result only closes the dialog, and no message is shown.
			if(getPojo!=null)
			{
				if(getPojo.isError()){
					if(customProgDialog!=null	&& customProgDialog.isShowing()){
						customProgDialog.dismiss();
					}
					Util.displayNoPicksDialog(getString(R.string.app_name), getPojo.getMessage(), PickDetailScreenActivity.this);
					
				}
				else
				{
					
					// Not purchased on the server side, so a Play purchase is needed.
					if(!getPojo.isPurchased()){
						
						// The payload ties the purchase to this user and product;
						// verifyDeveloperPayload compares returned purchases against it.
						developerPayload	= user_id+app_product_id;
						
						
						// The Play SKU is the lower-cased app product id.
						sku = app_product_id.toLowerCase();
						
							if(inventory!= null){
								
								Purchase productPurchase = inventory.getPurchase(sku);
								
								// An owned copy with a matching payload is consumed first; the
								// consume listener then starts the purchase, because an owned item
								// cannot be bought again until it is consumed.
								if(productPurchase != null && verifyDeveloperPayload(productPurchase)){
									
									alreadyPurchased = true;
									mHelper.consumeAsync(inventory.getPurchase(sku),mConsumeFinishedListener);
									
								}
								
								else{// service not purchased yet
								
									if(customProgDialog!=null	&& customProgDialog.isShowing()){
										customProgDialog.dismiss();
									}
									// The dialog is closed before the billing UI opens; the result
									// comes back through onActivityResult to
									// mPurchaseFinishedListener.
									mHelper.launchPurchaseFlow(PickDetailScreenActivity.this, sku, 10001, mPurchaseFinishedListener, developerPayload);
								}
								
							}else{
						
						if(customProgDialog!=null	&& customProgDialog.isShowing()){
							customProgDialog.dismiss();
						}
						
						mHelper.launchPurchaseFlow(PickDetailScreenActivity.this, sku, 10001, mPurchaseFinishedListener, developerPayload);
				
							}
					}else{
					// Put the globally used variables to Empty
				
							developerPayload	="";
							// The server already records the purchase, so the shared fields are
							// reset and only the already-purchased message is shown.
							app_product_id		="";
							sku					="";
							productId			="";
							
						if(customProgDialog!=null	&& customProgDialog.isShowing()){
							customProgDialog.dismiss();
						}

							
							Util.displayDialog(getString(R.string.app_name), getString(R.string.already_purchased), PickDetailScreenActivity.this);
					}
			}
				}
			else
			{
				if(customProgDialog!=null	&& customProgDialog.isShowing()){
					customProgDialog.dismiss();
				}
			}
		}
	}
	
	// callback when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Runs once the billing flow returns. On success it saves the receipt locally before
		// consuming, so the row survives until the server acknowledges it.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			if (mHelper!= null){ 
				
				// A failed or cancelled purchase only logs and shows the failure message; nothing
				// is stored.
				if(result.isFailure()){
					
				Utils.writeToFile("Purchased unsuccessfully \n");
				Util.purchaseFailed(PickDetailScreenActivity.this);
				}
				
				else{
					
					// Purchases for any other SKU than the pending one are ignored.
					if (purchase.getSku().equals(sku)) {
						
						 if (!verifyDeveloperPayload(purchase)) {
				
						      Utils.writeToFile("Error purchasing. Authenticity verification failed. \n");
						      Util.purchaseFailed(PickDetailScreenActivity.this);
						      
						} else{
							Utils.writeToFile( "Purchased successfully\n");
			    	
						    Utils.writeToFile("Purchase Object in OnIabPurchaseFinishedListener"+purchase+"\n");
						    Utils.writeToFile("Purchase Data in OnIabPurchaseFinishedListener"+purchase.getOriginalJson()+"\n");
						    Utils.writeToFile("Purchase signature in OnIabPurchaseFinishedListener"+purchase.getSignature()+"\n");
			//    InsertContentvalues in DB
						    if (customProgDialog==null) {
						    	
						    	// The dialog was dismissed before the billing UI, so it is
						    	// reopened or recreated to cover storing, consuming and the
						    	// after-payment call.
						    	customProgDialog	=	new CustomDialog(PickDetailScreenActivity.this);
								customProgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
								customProgDialog.setCancelable(false);
								customProgDialog.show();
								
							} else if (!customProgDialog.isShowing()) {
								customProgDialog.show();
							}
						    
						// The row holds user, product ids, the raw receipt JSON and its signature,
						// which is what AsyncAfterPayment sends and later deletes.
						ContentValues	contentValues	=	new ContentValues();
						contentValues.put("user_id", user_id);
						contentValues.put("product_id", productId);
						contentValues.put("app_product_id", app_product_id);
						contentValues.put("receipt_data", purchase.getOriginalJson());
						contentValues.put("data_signature", purchase.getSignature());
						// The database may have been closed, for example by onDestroy of another
						// instance, so it is reopened before inserting.
						if(!databaseHelper.isOpen()){
							
							databaseHelper.openDatabase();
						}
						databaseHelper.insert(contentValues,"purchasedata");
						contentValues.clear();
						// Kept for the consume listener, which reads its receipt and signature.
						itemPurchased	=	purchase;
						// if the data is inserted in DB then set Alarm.
						Util.setAlarm(PickDetailScreenActivity.this);
						
		// Consuming lets the same SKU be bought again later; the listener continues to the server
		// notification.
		mHelper.consumeAsync(purchase, mConsumeFinishedListener);
     
						}
					}
				}
			}
		}
	};
	
	/**
	 * A purchase is accepted only when its payload equals the developerPayload built in
	 * AsyncIsPurchased; a null payload always fails.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
	    String payload = p.getDeveloperPayload();
	    return payload!=null && payload.equals(developerPayload);
	}
	
	/**
	 * Handles both consume paths. After clearing an old owned copy it starts the new purchase;
	 * after a fresh purchase it notifies the server.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Utils.writeToFile("Consumption finished. Purchase: " + purchase + ", result: " + result+"\n");
            // if we were disposed of in the meantime, quit.
            if (mHelper== null) return;

            // Success and failure are only logged; the flow continues the same way in both cases.
            if (result.isSuccess()) {
                Utils.writeToFile("Consumption successful. Provisioning. + \n");
            }
            else {
            	Utils.writeToFile("Error while consuming: " + result+"\n");
            }
            Utils.writeToFile("End consumption flow.\n");
            
            // This branch follows the pre-purchase consume in AsyncIsPurchased; resetting the flag
            // makes the next consume take the payment path.
            if(alreadyPurchased){
            	
            if (customProgDialog!= null && customProgDialog.isShowing()) {
				customProgDialog.dismiss();
			}
            	
            	alreadyPurchased = false;
				mHelper.launchPurchaseFlow(PickDetailScreenActivity.this, sku, 10001, mPurchaseFinishedListener, developerPayload);
            	
            } else{
            // Otherwise this consume followed a fresh purchase, so the stored itemPurchased
            // receipt is sent to the server.
            Utils.writeToFile("Data signature in ItemPurchased variable "+itemPurchased.getSignature()+"\n");
            Utils.writeToFile("Receipt Data in ItemPurchased variable "+itemPurchased.getOriginalJson()+"\n");
            if(itemPurchased!=null)
            	callAfterPayWS(itemPurchased.getOriginalJson(),itemPurchased.getSignature());
            }
		}
	};
	

	/**
	 * The billing helper claims the result of its own purchase flow (request code 10001) and calls
	 * the purchase listener; other results go to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    // Pass on the activity result to the helper for handling
	    if (!mHelper.handleActivityResult(requestCode, resultCode, data)) 
	    {
	        // not handled, so handle it ourselves (here's where you'd
	        // perform any handling of activity results not related to in-app
	        // billing...
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	    // The result code is logged whether or not the helper handled it.
	    Utils.writeToFile("Purchase has been done in onActivityResult() "+resultCode+"\n");
	}
	
	// Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // On failure, or after the helper was disposed, the previous inventory, possibly null, is
        // kept.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper== null) return;

            // Is it a failure?
            if (result.isFailure()) {
                return;
            }

               PickDetailScreenActivity.this.inventory = inventory;

        }
    };
	
	/**
	 * Without a network, the dialog is closed and the stored purchasedata row stays in place.
	 */
	private void callAfterPayWS(String receipt_data,String signature){
		// Check internet connection if connection is available then call WS for get your pick service. 
		if (Util.isNetworkAvailable(PickDetailScreenActivity.this)) {
			AsyncAfterPayment afterPay	=	new AsyncAfterPayment(receipt_data,signature);
			afterPay	.execute();
		} else {
			customProgDialog.dismiss();
			Util.displayNoInternetDialog(getString(R.string.app_name), getString(R.string.alert_no_internet),PickDetailScreenActivity.this);
		}
	}
	/**
	 * Sends the receipt and signature for user_id and productId to the server. A non-empty reply
	 * message counts as success.
	 */
	private class AsyncAfterPayment extends AsyncTask<Void, Void, AfterPaymentPojo> 
	{

		private WSAfterPayment wsAfterPayment;
		String receipt_data	;
		String signature	;		
		
		/**
		 * The receipt and signature are copied at creation, so they do not depend on later changes
		 * to itemPurchased.
		 */
		public AsyncAfterPayment(String receipt_data,String signature) {
			this.receipt_data	=	receipt_data;
			this.signature		=	signature;
			Utils.writeToFile("In AsyncAfterPayment signature is "+this.signature+"\n");
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected AfterPaymentPojo doInBackground(Void...params) {
			// No dialog is opened here; it reuses customProgDialog, which the purchase listener
			// showed.
			wsAfterPayment = new WSAfterPayment(PickDetailScreenActivity.this,this ,customProgDialog);
			return wsAfterPayment.execute(user_id,productId,receipt_data,signature);
		}

		@Override
		protected void onPostExecute(AfterPaymentPojo getPojo) 
		{
			super.onPostExecute(getPojo);
			if(customProgDialog!=null	&& customProgDialog.isShowing()){
				customProgDialog.dismiss();
			}

			if(getPojo!=null)
			{
				// A null result or an empty message leaves the stored row and the alarm in place,
				// and no dialog is shown.
				if(getPojo.getMessage()!=null && !getPojo.getMessage().equals("")){
					// Success case 
					// Delete the Data from the Table.
				if(!databaseHelper.isOpen()){
					
					databaseHelper.openDatabase();
				}
					// Only the row matching this user and product pair is deleted; rows from other
					// purchases remain.
					databaseHelper.delete(user_id,productId,app_product_id);
					Cursor	cursor	=	databaseHelper.query("purchasedata");
					if(cursor!= null){
						
					// The alarm from Util.setAlarm is cancelled only once no stored purchase rows
					// remain.
					if(cursor.getCount()<=0){// if there is no row in the table than cancel the alarm.
						
						Util.cancelAlarm(PickDetailScreenActivity.this);
					}
					cursor.close();
					}
					Util.displayPurchaseSuccessfullyDialog(getString(R.string.app_name),getPojo.getMessage(),PickDetailScreenActivity.this);
						
					
					}
			}
		}
	}
	/**
	 * Disposing and nulling mHelper makes the billing listeners that check it return early if they
	 * fire after destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// very important:
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		
		if(databaseHelper!= null && databaseHelper.isOpen()){
			
		// The shared DatabaseHelper is closed only if open; the purchase and after-payment paths
		// reopen it when needed.
		databaseHelper.closeDatabase();
		}

	}
	/**
	 * Opens the user's purchased picks, keeping the current bottom tab highlighted.
	 */
	public void redirectViewPicks(){
		Intent i	=	new Intent(PickDetailScreenActivity.this, GetYourPicksActivity.class);
		i.putExtra("BottomTab", TAB);
		startActivity(i);
		overridePendingTransition(R.anim.right_in,R.anim.left_out);
		
	}
}
