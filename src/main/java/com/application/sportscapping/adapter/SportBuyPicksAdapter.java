/*
 * Shows one row per sport with its name and pick count, recycling rows through a ViewHolder kept
 * in the view's tag. resetData swaps the backing list reference and notifies the list, so rows are
 * redrawn from the new data.
 */
package com.application.sportscapping.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.model.PicksBySportPojo;

import java.util.ArrayList;

public class SportBuyPicksAdapter extends BaseAdapter {
	Activity activity;
	ArrayList<PicksBySportPojo> bySportPojosList;
	
	public SportBuyPicksAdapter(Activity activity, ArrayList<PicksBySportPojo> list) {
		this.activity = activity;
		this.bySportPojosList = list;
	}
	
	@Override
	public int getCount() {
		return bySportPojosList.size();
	}

	@Override
	public Object getItem(int position) {
		return bySportPojosList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and view lookups happen only for a new row; recycled rows reuse the tagged
		// holder, and both fields are overwritten below, so no stale text remains.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.buy_picks_sport_list_row, null);
			
			viewHolder.tv_sportName = (TextView) convertView.findViewById(R.id.activity_buy_picks_tv_sportname);
			viewHolder.tv_picCount = (TextView) convertView.findViewById(R.id.activity_buy_picks_tv_piccount);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.tv_sportName.setText(bySportPojosList.get(position).getSport_name());
		// Concatenating an empty string turns the count into a String, so setText receives text
		// whatever type the getter returns.
		viewHolder.tv_picCount.setText(bySportPojosList.get(position).getPick_count()+"");
		
		return convertView;
	}
	
	class ViewHolder {
		TextView tv_sportName;
		TextView tv_picCount;
	}
	
	public void resetData(ArrayList<PicksBySportPojo> list) {
		
		this.bySportPojosList = list;
		notifyDataSetChanged();
		
	}
}
