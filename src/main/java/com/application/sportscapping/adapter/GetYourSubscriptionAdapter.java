package com.application.sportscapping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.model.GetYourSubscriptionPojo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The user's active subscriptions. Each row shows the service photo and name, and the
 * subscription as "name | sport | last date".
 */
public class GetYourSubscriptionAdapter extends BaseAdapter {
	ArrayList<GetYourSubscriptionPojo> subList;

	Activity activity;

	LayoutInflater mInflater;

	DisplayImageOptions options;

	public GetYourSubscriptionAdapter(Activity activity,
			ArrayList<GetYourSubscriptionPojo> subList) {
		this.activity = activity;
		this.subList = subList;

		mInflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_default)
				.showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false).build();
	}

	@Override
	public int getCount() {
		return subList.size();
	}

	@Override
	public Object getItem(int position) {
		return subList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_get_your_subscription_list_row,
					null);
			holder = new ViewHolder();

			holder.iv_service_photo = (ImageView) convertView
					.findViewById(R.id.activity_get_your_subscription_iv_service_photo);
			holder.tv_service_name = (TextView) convertView
					.findViewById(R.id.activity_get_your_subscription_tv_service_name);
			holder.tv_subscription_name = (TextView) convertView
					.findViewById(R.id.activity_get_your_subscription_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GetYourSubscriptionPojo subscription = subList.get(position);

		ImageLoader.getInstance().displayImage(subscription.getService_Photo(),
				holder.iv_service_photo, options);

		holder.tv_service_name.setText(subscription.getService_Name());
		holder.tv_subscription_name.setText(subscription.getSubscription_name() + " | "
				+ subscription.getSport_name() + " | "
				+ subscription.getSubscription_last_date());

		return convertView;
	}


	/**
	 * Keeps the given list itself, not a copy, then redraws.
	 */
	public void resetList(ArrayList<GetYourSubscriptionPojo> listData) {
		this.subList = listData;
		notifyDataSetChanged();
	}

	private class ViewHolder {

		private TextView tv_service_name, tv_subscription_name;
		private ImageView iv_service_photo;

	}
}
