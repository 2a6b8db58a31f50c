package com.application.sportscapping.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.model.Item;
import com.application.sportscapping.model.homedetailpojo.FreePick;

import java.util.ArrayList;

/**
 * Plain adapter over free picks: one row per pick, and the row position is also the item id.
 */
public class AllFreePicksAdapter extends BaseAdapter {
	Context _context;

	Context context;

	ArrayList<Item> sectionList;

	ArrayList<FreePick> freePicksList;

	Activity activity;

	private LayoutInflater mInflater;

	public AllFreePicksAdapter(Activity activity,ArrayList<FreePick> freePicksList) {

		
		this.activity=activity;
		
		this.freePicksList=freePicksList;
		
		
		mInflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
	
	}

	@Override
	public int getCount() {
		return freePicksList.size();
	}

	@Override
	public Object getItem(int position) {
		return freePicksList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;

		// A new row inflates the layout once and caches its text views in the tag. A recycled row
		// reuses that holder and skips the lookups.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.activity_home_picks_featured_list_row, null);

			holder = new ViewHolder();
			
			holder.tv_serviceName=(TextView)convertView.findViewById(R.id.activity_home_tv_featured_service_name);
			holder.tv_pickNameDate=(TextView)convertView.findViewById(R.id.activity_home_tv_featured_pick_name_event_date);
			holder.tv_eventTitle=(TextView)convertView.findViewById(R.id.activity_home_tv_featured_event_title);
			holder.tv_winner=(TextView)convertView.findViewById(R.id.activity_home_tv_featured_winner);
			holder.tv_desc=(TextView)convertView.findViewById(R.id.activity_home_tv_featured_pick_description);
			
			
			

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		holder.tv_serviceName.setText(freePicksList.get(position).getServiceName());
		// Pick name and event date share one line, joined as "name | date".
		holder.tv_pickNameDate.setText(freePicksList.get(position).getPickName()+" | "+freePicksList.get(position).getEventDate());
		holder.tv_eventTitle.setText(freePicksList.get(position).getEventTitle());
		holder.tv_winner.setText("Take: "+freePicksList.get(position).getWinner());
		holder.tv_desc.setText(freePicksList.get(position).getPickDescription());
		

		return convertView;
	}
	/**
	 * Keeps the given list itself, not a copy, then asks the list view to redraw.
	 */
	public void resetList(ArrayList<FreePick> listData){
		this.freePicksList=listData;
		notifyDataSetChanged();
	}

	private class ViewHolder {

		private TextView tv_serviceName,tv_pickNameDate,tv_eventTitle,tv_winner,tv_desc;

	}

}
