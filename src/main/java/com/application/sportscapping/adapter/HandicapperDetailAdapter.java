package com.application.sportscapping.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.library.PinnedDetailListView;
import com.application.sportscapping.model.HandicapperDetailPojo;
import com.application.sportscapping.model.Item;
import com.application.sportscapping.model.SingleSportPackagePojo;
import com.application.sportscapping.model.homedetailpojo.FreePick;
import com.application.sportscapping.utils.SessionManager;
import com.application.sportscapping.utils.Util;
import com.application.sportscapping.views.PickDetailScreenActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Pinned-section adapter for one handicapper's page. With packages the rows are: 0 detail, 1
 * package list, 2 "Free Picks" header, 3 free-pick list. Without packages the header moves to 1
 * and the free picks move to 2.
 */
public class HandicapperDetailAdapter extends BaseAdapter implements
		PinnedDetailListView.PinnedDetailListAdapter {

	HandicapperDetailPojo handicapperDetailPojo;

	Context context;

	ArrayList<SingleSportPackagePojo> picksList;
	ArrayList<FreePick> freePicksList;
	ArrayList<Item> sectionList;

	Activity activity;
	String user_id;

	private LayoutInflater mInflater;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	int bottomTab;

	DisplayImageOptions options;

	SessionManager session;

	int freePicksSize = 0;
	int packagesSize = 0;

	public HandicapperDetailAdapter(ArrayList<Item> list, Activity activity,
			SessionManager sessionManager, int bottom_tab) {
		mInflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.sectionList = list;
		this.activity = activity;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_default)
				.showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false).build();
		this.session = sessionManager;

		bottomTab = bottom_tab;
	}

	@Override
	public int getItemViewType(int position) {
		// Item.type must be 0 or 1, because getViewTypeCount allows exactly two types.
		return sectionList.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return sectionList.size();
	}

	@Override
	public Object getItem(int position) {
		return sectionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Every row is inflated fresh instead of reusing convertView. This keeps the addView loops
		// below from stacking rows onto a recycled container.
		Item item = sectionList.get(position);

		// type 1 is a pinned section header
		if (item.type == Item.SECTION) {
			convertView = mInflater.inflate(
					R.layout.activity_home_pinnedlist_section_row, null);

			TextView tv_sectionTitle = (TextView) convertView
					.findViewById(R.id.activity_home_tv_pinned_list_section_row);
			TextView tv_viewAll = (TextView) convertView
					.findViewById(R.id.activity_home_tv_list_view_all);
			ImageView iv_viewAll = (ImageView) convertView
					.findViewById(R.id.activity_home_iv_arrow_pinned_list_section_row);

			tv_viewAll.setVisibility(View.GONE);
			iv_viewAll.setVisibility(View.GONE);

			// The title depends on packagesSize. A header at any other position keeps the layout's
			// default text.
			if ((packagesSize > 0) && (position == 2)) {
				tv_sectionTitle.setText("Free Picks");

			} else {
				if ((packagesSize <= 0) && (position == 1)) {
					tv_sectionTitle.setText("Free Picks");
				}
			}

		} else {

			if (position == 0) {
				convertView = mInflater.inflate(
						R.layout.activity_pick_handicapper_detail, null);

				TextView tv_serviceName = (TextView) convertView
						.findViewById(R.id.activity_pick_detail_tv_service_name);
				TextView tv_servicePromo = (TextView) convertView
						.findViewById(R.id.activity_pick_detail_tv_service_promo);
				ImageView iv_service_photo = (ImageView) convertView
						.findViewById(R.id.activity_pick_detail_iv_service_photo);

				// Position 0 reads handicapperDetailPojo, so resetSections must run before the
				// list is shown.
				ImageLoader.getInstance()
						.displayImage(handicapperDetailPojo.getService_photo(),
								iv_service_photo, options,
								animateFirstListener);

				tv_serviceName.setText(handicapperDetailPojo.getService_name());
				tv_servicePromo.setText(handicapperDetailPojo
						.getService_promo());
			} else {

				if (position == 1) {
					convertView = mInflater.inflate(
							R.layout.activity_home_picks_games_list, null);

					LinearLayout linearLayout = (LinearLayout) convertView
							.findViewById(R.id.activity_home_ll_games);

					// Each package becomes a child row inside one LinearLayout. For example, 3
					// packages give 3 rows under list position 1.
					if (picksList != null) {

						for (int k = 0; k < picksList.size(); k++) {

							View rowView = activity.getLayoutInflater()
									.inflate(R.layout.activity_pick_list_row,
											null);

							TextView tv_packageName, tv_packagePrice, tv_packageDesc, tv_pickCount;
							ImageView iv_buy;
							tv_packageName = (TextView) rowView
									.findViewById(R.id.activity_pick_detail_tv_package_name);
							tv_packagePrice = (TextView) rowView
									.findViewById(R.id.activity_pick_detail_tv_package_price);
							tv_packageDesc = (TextView) rowView
									.findViewById(R.id.activity_pick_detail_tv_package_desc);
							tv_pickCount = (TextView) rowView
									.findViewById(R.id.activity_pick_detail_tv_pick_count);
							iv_buy = (ImageView) rowView
									.findViewById(R.id.activity_pick_detail_iv_buy);

							SingleSportPackagePojo singleSportPackagePojo = picksList
									.get(k);

							// The package is stored in the buy button's tag, so the click handler
							// reads the clicked row's own package.
							iv_buy.setTag(singleSportPackagePojo);

							tv_packageName.setText(singleSportPackagePojo
									.getPackage_name());
							tv_packagePrice.setText(singleSportPackagePojo
									.getPackage_price());
							tv_packageDesc.setText(singleSportPackagePojo
									.getPackage_desc());
							tv_pickCount.setText(singleSportPackagePojo
									.getPick_count());

							linearLayout.addView(rowView);

							iv_buy.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// Only logged-in users reach the purchase check; everyone else
									// gets a dialog. The activity must be a
									// PickDetailScreenActivity for this cast.
									Boolean islogin = session.isLoggedIn();
									if (islogin) {
										SingleSportPackagePojo ssp = (SingleSportPackagePojo) v
												.getTag();
										((PickDetailScreenActivity) activity)
												.isPurchasedService(
														ssp.getPackage_id(),
														ssp.getApp_product_id());
										return;
									} else {
										Util.displayDialog(
												activity.getString(R.string.app_name),
												activity.getString(R.string.make_purchase),
												activity);
										return;
									}
								}
							});
						}

					}

				} else {

					// This is the free-pick list when packages fill position 1. The branch below
					// handles the page without packages.
					if (position == 3) {
						convertView = mInflater.inflate(
								R.layout.activity_home_picks_games_list, null);

						LinearLayout linearLayout = (LinearLayout) convertView
								.findViewById(R.id.activity_home_ll_games);

						if (freePicksList != null) {

							for (int k = 0; k < freePicksList.size(); k++) {

								View rowView = activity.getLayoutInflater()
										.inflate(
												R.layout.activity_pick_free_pick_row,
												null);

								final TextView tv_pickName_date, tv_eventTitle, tv_winner, tv_desc;
								tv_pickName_date = (TextView) rowView
										.findViewById(R.id.activity_pick_detail_tv_pick_name_date);
								tv_eventTitle = (TextView) rowView
										.findViewById(R.id.activity_pick_detail_tv_event_title);
								tv_winner = (TextView) rowView
										.findViewById(R.id.activity_pick_detail_tv_winner);
								tv_desc = (TextView) rowView
										.findViewById(R.id.activity_pick_detail_tv_pick_desc);

								FreePick freePick = freePicksList.get(k);

								tv_pickName_date.setText(freePick.getPickName()
										+ " | " + freePick.getEventDate());
								tv_eventTitle.setText(freePick.getEventTitle());
								tv_winner.setText("Take: "
										+ freePick.getWinner());
								tv_desc.setText(freePick.getPickDescription());

								linearLayout.addView(rowView);

							}

						}
					} else {

						// With no packages, the free-pick list moves up to position 2.
						if ((packagesSize <= 0) && (position == 2)) {
							convertView = mInflater.inflate(
									R.layout.activity_home_picks_games_list,
									null);

							LinearLayout linearLayout = (LinearLayout) convertView
									.findViewById(R.id.activity_home_ll_games);

							if (freePicksList != null) {

								for (int k = 0; k < freePicksList.size(); k++) {

									View rowView = activity
											.getLayoutInflater()
											.inflate(
													R.layout.activity_pick_free_pick_row,
													null);

									final TextView tv_pickName_date, tv_eventTitle, tv_winner, tv_desc;
									tv_pickName_date = (TextView) rowView
											.findViewById(R.id.activity_pick_detail_tv_pick_name_date);
									tv_eventTitle = (TextView) rowView
											.findViewById(R.id.activity_pick_detail_tv_event_title);
									tv_winner = (TextView) rowView
											.findViewById(R.id.activity_pick_detail_tv_winner);
									tv_desc = (TextView) rowView
											.findViewById(R.id.activity_pick_detail_tv_pick_desc);

									FreePick freePick = freePicksList.get(k);

									tv_pickName_date.setText(freePick
											.getPickName()
											+ " | "
											+ freePick.getEventDate());
									tv_eventTitle.setText(freePick
											.getEventTitle());
									tv_winner.setText("Take: "
											+ freePick.getWinner());
									tv_desc.setText(freePick
											.getPickDescription());

									linearLayout.addView(rowView);

								}

							}
						}

					}
				}

			}

		}

		return convertView;
	}

	/**
	 * Fades an image in over 500 ms the first time its URI loads. The static list shares that
	 * history across all instances.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Rows of type 1 are the ones reported to the list view as pinned.
	 */
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == Item.SECTION;
	}

	/**
	 * detailPojo and both of its lists are dereferenced here, so none of them may be null. The
	 * package count taken here decides which positions hold which rows.
	 */
	public void resetSections(ArrayList<Item> listData,
			HandicapperDetailPojo detailPojo) {
		this.sectionList = listData;

		handicapperDetailPojo = detailPojo;

		picksList = handicapperDetailPojo.getPackagePojos();
		freePicksList = handicapperDetailPojo.getFreePicks();

		packagesSize = picksList.size();
		freePicksSize = freePicksList.size();

		notifyDataSetChanged();
	}
}
