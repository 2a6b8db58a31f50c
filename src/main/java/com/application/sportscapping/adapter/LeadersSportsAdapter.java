/*
 * Lists sports as rows of names and marks with a tick image the row whose sport code matches the
 * held sport string. getView recycles rows through a ViewHolder kept in the view tag. For each row
 * it sets the tick's visibility by comparing the item's getSport value with the sport field,
 * ignoring case. resetList replaces the list and the selected sport together before
 * notifyDataSetChanged, so the tick moves in the same redraw as the new rows.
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
import com.application.sportscapping.model.LeadersSportsPojo;

import java.util.ArrayList;

public class LeadersSportsAdapter extends BaseAdapter {
	Activity activity;
	LayoutInflater mInflater;
	ArrayList<LeadersSportsPojo> leaderssportslist;
	/**
	 * Sport code to mark; null means no row gets the tick.
	 */
	String sport;

	public LeadersSportsAdapter(Activity activity, ArrayList<LeadersSportsPojo> leadersSportItemslist, String sport) {
		this.activity = activity;
		this.leaderssportslist = leadersSportItemslist;
		this.sport = sport;
		
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return leaderssportslist.size();
	}

	@Override
	public Object getItem(int position) {
		return leaderssportslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if(view == null) {
			view = mInflater.inflate(R.layout.activity_leaders_sports_row, null);
			
			viewHolder = new ViewHolder();
			viewHolder.iv_sport = (ImageView) view.findViewById(R.id.activity_leaders_sports_iv_tic);
			viewHolder.tv_sport_name = (TextView) view.findViewById(R.id.activity_leaders_sports_tv_sports_name);
			viewHolder.rl_sport = (RelativeLayout) view.findViewById(R.id.activity_leaders_sports_rl);
			view.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		viewHolder.tv_sport_name.setText(leaderssportslist.get(position).getSport_name());
		
		// When sport is null no row shows the tick.
		if(sport != null) {
			// The shown name comes from getSport_name, but the match uses getSport and ignores
			// case: with sport "nba", a row whose getSport is "NBA" shows the tick.
			if(leaderssportslist.get(position).getSport().equalsIgnoreCase(sport)) {
				viewHolder.iv_sport.setVisibility(View.VISIBLE);
			}else {
				// Visibility is set on every branch because a recycled row may still show the tick
				// from an earlier item; INVISIBLE, unlike GONE, still reserves the image's space
				// in the row.
				viewHolder.iv_sport.setVisibility(View.INVISIBLE);
			}
		} else {
			viewHolder.iv_sport.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}

	private class ViewHolder {
		private TextView tv_sport_name;
		private ImageView iv_sport;
		private RelativeLayout rl_sport;
	}
	
	public void resetList(ArrayList<LeadersSportsPojo> list, String sport) {
		this.leaderssportslist = list;
		this.sport = sport;
		notifyDataSetChanged();
	}

}
