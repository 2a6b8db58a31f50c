package com.application.sportscapping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.model.homedetailpojo.BestCapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Horizontal carousel of the best cappers on the home screen: photo, name, unit and since date.
 */
public class PicksBySportListAdapter extends BaseAdapter {
	ArrayList<BestCapper> cappersList;

	Activity activity;

	LayoutInflater mInflater;

	DisplayImageOptions options;

	public PicksBySportListAdapter(Activity activity,
			ArrayList<BestCapper> cappersList) {
		this.activity = activity;
		this.cappersList = cappersList;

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
		return cappersList.size();
	}

	@Override
	public Object getItem(int position) {
		return cappersList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against the carousel so the item keeps its own width and height.
			convertView = mInflater.inflate(R.layout.activity_home_picks_sport_list_item,
					parent, false);
			holder = new ViewHolder();

			holder.iv_service_photo = (ImageView) convertView
					.findViewById(R.id.activity_home_iv_service_photo);
			holder.tv_service_name = (TextView) convertView
					.findViewById(R.id.activity_home_tv_service_name);
			holder.tv_unit = (TextView) convertView
					.findViewById(R.id.activity_home_tv_unit);
			holder.tv_since_date = (TextView) convertView
					.findViewById(R.id.activity_home_tv_since_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BestCapper capper = cappersList.get(position);

		ImageLoader.getInstance().displayImage(capper.getServicePhoto(),
				holder.iv_service_photo, options);

		holder.tv_service_name.setText(capper.getServiceName());
		holder.tv_unit.setText(capper.getUnit());
		holder.tv_since_date.setText(capper.getSinceDate());

		return convertView;
	}


	private class ViewHolder {

		private TextView tv_service_name, tv_unit, tv_since_date;
		private ImageView iv_service_photo;

	}
}
