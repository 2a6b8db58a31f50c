package com.application.sportscapping.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.model.GetYourPicks;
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
 * Adapter for published picks. Each row shows a service photo, the event text and a top-play
 * marker.
 */
public class GetPublishPickAdapter extends BaseAdapter {
	ArrayList<GetYourPicks> picksList;

	Activity activity;

	LayoutInflater mInflater;

	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


	public GetPublishPickAdapter(Activity activity,
			ArrayList<GetYourPicks> picksList) {
		this.activity = activity;
		this.picksList = picksList;

		mInflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// The same placeholder shows while loading, for an empty URI and on failure. Loaded images
		// are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_default)
				.showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false).build();
	}

	@Override
	public int getCount() {
		return picksList.size();
	}

	@Override
	public Object getItem(int position) {
		return picksList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.activity_get_publish_picks_list_row,
					null);
			holder = new ViewHolder();

			holder.iv_service_photo = (ImageView) convertView
					.findViewById(R.id.activity_get_published_picks_iv_service_photo);
			holder.tv_service_name = (TextView) convertView
					.findViewById(R.id.activity_get_published_picks_tv_service_name);
			holder.tv_date = (TextView) convertView
					.findViewById(R.id.activity_get_published_picks_tv_sport_date);
			holder.tv_event_name = (TextView) convertView
					.findViewById(R.id.activity_get_published_picks_tv_event_name);
			holder.tv_winner = (TextView) convertView
					.findViewById(R.id.activity_get_published_picks_tv_winner);
			holder.tv_event_desc = (TextView) convertView
					.findViewById(R.id.activity_get_published_picks_tv_event_desc);
			holder.tv_top_play = (TextView) convertView
					.findViewById(R.id.activity_get_published_picks_tv_top_play);
			convertView.setTag(holder);


		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		
		// Runs on every bind, recycled rows included, so the image view always shows this row's
		// photo or the placeholder.
		ImageLoader.getInstance().displayImage(
				picksList.get(position).getService_photo(),
				holder.iv_service_photo, options, animateFirstListener);
		
		holder.tv_service_name.setText(picksList.get(position).getService_name());
		holder.tv_date.setText(picksList.get(position).getSport_name()+" | "+picksList.get(position).getEvent_date());
		holder.tv_event_name.setText(picksList.get(position).getEvent_name());
		holder.tv_winner.setText("Take: "+picksList.get(position).getWinner());
		holder.tv_event_desc.setText(picksList.get(position).getEvent_desc());

		// Only the exact string "1" marks a top play. Otherwise the text is cleared, because a
		// recycled row may still carry the marker.
		if(picksList.get(position).getTop_play().equals("1")){
			
			holder.tv_top_play.setText("-=Top Play=-");
			
		}
		else{
			holder.tv_top_play.setText("");
		}

		return convertView;
	}

	/**
	 * Fades an image in over 500 ms, but only the first time its URI finishes loading.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so a single history is shared by every instance of this adapter for the life of
		 * the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap gets no fade, and its URI is not recorded.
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
	 * Keeps the given list itself, not a copy, then asks the list view to redraw.
	 */
	public void resetList(ArrayList<GetYourPicks> listData){
		this.picksList=listData;
		notifyDataSetChanged();
	}


	private class ViewHolder {

		private TextView tv_service_name, tv_date, tv_event_name, tv_winner, tv_event_desc, tv_top_play;
		private ImageView iv_service_photo;

	}
}
