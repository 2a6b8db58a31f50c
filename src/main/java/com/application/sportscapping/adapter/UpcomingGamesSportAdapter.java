/*
 * Shows one row per entry with its league name, reusing rows through a ViewHolder stored in the
 * view tag, so view lookups run only when a row is first inflated. resetData replaces the list
 * reference and notifies the widget to redraw.
 */
package com.application.sportscapping.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.model.UpcomingGameSportsPojo;

import java.util.ArrayList;

public class UpcomingGamesSportAdapter extends BaseAdapter {
	Activity activity;
	ArrayList<UpcomingGameSportsPojo> gameSportsPojos;
	
	public UpcomingGamesSportAdapter(Activity activity, ArrayList<UpcomingGameSportsPojo> list) {
		this.activity = activity;
		this.gameSportsPojos = list;
	}
	
	@Override
	public int getCount() {
		return gameSportsPojos.size();
	}

	@Override
	public Object getItem(int position) {
		return gameSportsPojos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// text view is found once.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.activity_upcoming_games_sport_list_row, null);
			
			viewHolder.tv_sportName = (TextView) convertView.findViewById(R.id.activity_upcoming_games_sport_tv_league_name);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Set on every call, so a recycled row always shows the league of its current position
		// rather than that of its previous item.
		viewHolder.tv_sportName.setText(gameSportsPojos.get(position).getLeague_name());
		
		return convertView;
	}
	
	class ViewHolder {
		TextView tv_sportName;
	}
	
	public void resetData(ArrayList<UpcomingGameSportsPojo> list) {
		
		this.gameSportsPojos = list;
		notifyDataSetChanged();
		
	}
}
