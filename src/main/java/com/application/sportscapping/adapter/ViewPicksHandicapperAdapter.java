/*
 * Supplies list rows from a list of UpcomingGameSportsPojo entries, showing each entry's league
 * name and a tick image that marks the entry whose league id matches the serviceId given at
 * construction. getCount and getItem read straight from the shared list, so changes the caller
 * makes to it show after the list is redrawn. getView inflates a row only when no recycled view is
 * offered, and keeps the row's child views in a ViewHolder stored as the view's tag to skip
 * repeated lookups.
 */
package com.application.sportscapping.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.model.UpcomingGameSportsPojo;

import java.util.ArrayList;

public class ViewPicksHandicapperAdapter extends BaseAdapter {

	Activity activity;
	ArrayList<UpcomingGameSportsPojo> serviceList;
	LayoutInflater mInflater;
	/**
	 * Matched against each entry's league id, not a service id; when null, the tick's visibility
	 * is never touched, so a recycled row keeps whatever state it last had.
	 */
	String serviceId;

	public ViewPicksHandicapperAdapter(Activity activity,
			ArrayList<UpcomingGameSportsPojo> servicelist, String serviceId) {
		this.activity = activity;
		this.serviceList = servicelist;
		this.serviceId = serviceId;
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {

		return serviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return serviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so row ids cannot tell entries apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_leaders_sports_row, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_sport = (ImageView) convertView
					.findViewById(R.id.activity_leaders_sports_iv_tic);
			viewHolder.tv_sport_name = (TextView) convertView
					.findViewById(R.id.activity_leaders_sports_tv_sports_name);
			viewHolder.rl_sport = (RelativeLayout) convertView
					.findViewById(R.id.activity_leaders_sports_rl);
			// The tag is what lets the else branch recover the holder from a recycled view.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_sport_name.setText(serviceList.get(position)
				.getLeague_name());
		if (serviceId != null) {
			// The comparison ignores case, so "ab12" matches "AB12"; the entry's league id must be
			// non-null whenever serviceId is set.
			if (serviceList.get(position).getLeague_id()
					.equalsIgnoreCase(serviceId)) {
				viewHolder.iv_sport.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_sport.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	/*********** Holder Class to contain inflated xml file elements ***********/
	private class ViewHolder {
		private ImageView iv_sport;
		private TextView tv_sport_name;
		private RelativeLayout rl_sport;
	}
}
