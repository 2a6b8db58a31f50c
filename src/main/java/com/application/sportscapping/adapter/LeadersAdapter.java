/*
 * Feeds a list widget with one row per BestCapper in the held list, showing its service name,
 * record, win percentage and units. getView inflates the row layout only when no recycled view is
 * passed in. It caches the four text views in a ViewHolder stored as the view's tag, then fills
 * them from the item at the given position. resetList swaps in a new list reference and calls
 * notifyDataSetChanged, so the widget asks getCount and getView again.
 */
package com.application.sportscapping.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.model.homedetailpojo.BestCapper;

import java.util.ArrayList;

public class LeadersAdapter extends BaseAdapter {
	Activity activity;
	LayoutInflater mInflater;
	ArrayList<BestCapper> leadersList;
	
	public LeadersAdapter(Activity activity, ArrayList<BestCapper> leadresList) {
		this.activity = activity;
		this.leadersList = leadresList;
		
		// The inflater is fetched once here and reused for every new row in getView.
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return leadersList.size();
	}

	@Override
	public Object getItem(int position) {
		return leadersList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		
		// A null view means the list has no row to recycle, so the layout is inflated and its text
		// views are looked up once; recycled rows take the holder from their tag and skip
		// findViewById.
		if(view == null) {
			view = mInflater.inflate(R.layout.activity_leaders_list_row, null);
			
			viewHolder = new ViewHolder();
			viewHolder.tv_handicapper = (TextView) view.findViewById(R.id.activity_leaders_tv_handicapper);
			viewHolder.tv_record = (TextView) view.findViewById(R.id.activity_leaders_tv_record);
			viewHolder.tv_win = (TextView) view.findViewById(R.id.activity_leaders_tv_leader_win);
			viewHolder.tv_units = (TextView) view.findViewById(R.id.activity_leaders_tv_leader_unit);
			view.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}
	
		// All four fields are set on every call, recycled or not, so a reused row never keeps text
		// from the item it showed before.
		viewHolder.tv_handicapper.setText(leadersList.get(position).getServiceName());
		viewHolder.tv_record.setText(leadersList.get(position).getRecord());
		viewHolder.tv_win.setText(leadersList.get(position).getWins_percent());
		viewHolder.tv_units.setText(leadersList.get(position).getUnit());
		
		return view;
	}

	private class ViewHolder {
		private TextView tv_record;
		private TextView tv_units;
		private TextView tv_handicapper;
		private TextView tv_win;
	}
	
	public void resetList(ArrayList<BestCapper> list) {
		this.leadersList = list;
		notifyDataSetChanged();
	}
}
