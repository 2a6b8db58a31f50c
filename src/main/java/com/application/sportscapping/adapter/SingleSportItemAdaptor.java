package com.application.sportscapping.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.model.SingleSportPackagePojo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pick packages of one sport or one game. Each row shows the service photo and name, the package
 * name, price and pick count; a tap on the row is handled by the screen's item click.
 */
public class SingleSportItemAdaptor extends BaseAdapter {
	ArrayList<SingleSportPackagePojo> packageList;

	Activity activity;

	LayoutInflater mInflater;

	DisplayImageOptions options;

	public SingleSportItemAdaptor(Activity activity,
			ArrayList<SingleSportPackagePojo> packageList) {
		this.activity = activity;
		this.packageList = packageList;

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
		return packageList.size();
	}

	@Override
	public Object getItem(int position) {
		return packageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_single_sport_list_row,
					null);
			holder = new ViewHolder();

			holder.iv_pick = (ImageView) convertView
					.findViewById(R.id.activity_single_sport_iv_pick);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.activity_single_sport_tv_name);
			holder.tv_package_name = (TextView) convertView
					.findViewById(R.id.activity_single_sport_tv_package_name);
			holder.tv_package_price = (TextView) convertView
					.findViewById(R.id.activity_single_sport_tv_package_price);
			holder.tv_pick_count = (TextView) convertView
					.findViewById(R.id.activity_single_sport_tv_pick_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SingleSportPackagePojo packagePojo = packageList.get(position);

		ImageLoader.getInstance().displayImage(packagePojo.getService_photo(),
				holder.iv_pick, options);

		holder.tv_name.setText(packagePojo.getService_name());
		holder.tv_package_name.setText(packagePojo.getPackage_name());
		holder.tv_package_price.setText(packagePojo.getPackage_price());
		holder.tv_pick_count.setText(packagePojo.getPick_count());

		return convertView;
	}


	/**
	 * Keeps the given list itself, not a copy, then redraws.
	 */
	public void resetList(ArrayList<SingleSportPackagePojo> listData) {
		this.packageList = listData;
		notifyDataSetChanged();
	}

	private class ViewHolder {

		private TextView tv_name, tv_package_name, tv_package_price, tv_pick_count;
		private ImageView iv_pick;

	}
}
