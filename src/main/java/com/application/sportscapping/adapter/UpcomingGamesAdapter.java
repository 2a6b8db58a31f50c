/*
 * Renders games as a pinned-header list in which section items carry a title and content items
 * carry their own list of games. getView reads the item at the position and never reuses
 * convertView. For section items it inflates a header layout, with a separate layout at position
 * 0. For content items it inflates a container and fills it with one tappable row per game, and
 * tapping a row opens GamePicksActivity for that game. resetData replaces the map and the section
 * list together and calls notifyDataSetChanged.
 */
package com.application.sportscapping.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.library.PinnedDetailListView;
import com.application.sportscapping.model.Item;
import com.application.sportscapping.model.homedetailpojo.TodaysGames;
import com.application.sportscapping.views.GamePicksActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class UpcomingGamesAdapter extends BaseAdapter implements PinnedDetailListView.PinnedDetailListAdapter {

	Activity activity;
	private LayoutInflater mInflater;

	/**
	 * Drives the count, the view types and the content; each non-section entry's getGamesList is
	 * the data getView renders.
	 */
	ArrayList<Item> sectionList;
	HashMap<Integer, HashMap<String, ArrayList<TodaysGames>>> upcomingGamesMap;
	Context context;
	
	public UpcomingGamesAdapter(Activity context, HashMap<Integer, HashMap<String, ArrayList<TodaysGames>>> upcomingGamesMap, ArrayList<Item> listItems) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sectionList = listItems;
		activity = context;

		this.upcomingGamesMap = upcomingGamesMap;

	}

	@Override
	public int getItemViewType(int position) {
		// Item.type must be 0 or 1 because getViewTypeCount reports two types, and ListView keeps
		// its recycled views by type.
		return sectionList.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return sectionList.size();
	}

	@Override
	public Object getItem(int position) {
		return sectionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item = sectionList.get(position);
		
		// Read before the type check; a header item's list is ignored, and a null list leaves the
		// container empty.
		ArrayList<TodaysGames> upcomingGamesList = item.getGamesList();
		// Starting from null instead of convertView means every call inflates a new view, so game
		// rows are never appended a second time to a recycled container.
		View view = null;
		// type 1 marks a pinned section header
		if (item.type == Item.SECTION) {
			// The first header uses its own layout and text view id, while every later header
			// shares the other layout.
			if(position == 0) {
				view = mInflater.inflate(R.layout.activity_upcoming_game_section_row_first_position, null);
				
				TextView tv_sectionTitle = (TextView) view.findViewById(R.id.activity_upcoming_game_tv_list_section_first);
				tv_sectionTitle.setText(item.text);
			}else {
				view = mInflater.inflate(R.layout.activity_upcoming_game_section_row, null);
				
				TextView tv_sectionTitle = (TextView) view.findViewById(R.id.activity_upcoming_game_tv_list_section);
				tv_sectionTitle.setText(item.text);
			}
			
		} else {
				view = mInflater.inflate(R.layout.activity_home_picks_games_list, null);
				LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.activity_home_ll_games);

				// Creating today games list rows
				if (upcomingGamesList != null) {
					for (int i = 0; i < upcomingGamesList.size(); i++) {
						
						View row = activity.getLayoutInflater().inflate(R.layout.activity_home_picks_games_list_row, null);

						TextView tv_gameTime = (TextView) row.findViewById(R.id.activity_home_tv_games_time);
						TextView tv_sportName = (TextView) row.findViewById(R.id.activity_home_tv_games_sport_name);
						TextView tv_awayRot = (TextView) row.findViewById(R.id.activity_home_tv_games_away_rot_name);
						TextView tv_homeRot = (TextView) row.findViewById(R.id.activity_home_tv_games_home_rot_name);
						TextView tv_picksCount = (TextView) row.findViewById(R.id.activity_home_tv_games_picks_counnt);

						TodaysGames game = upcomingGamesList.get(i);
						// The tag carries the game to the click listener, which reads it from the
						// clicked view instead of capturing the loop index.
						row.setTag(game);

						tv_gameTime.setText(game.getGameTime());
						tv_sportName.setText(game.getSportName());
						tv_awayRot.setText(game.getAwayRot() + " " + game.getAwayName());
						tv_homeRot.setText(game.getHomeRot() + " " + game.getHomeName());
						// Empty-string concatenation turns the numeric count into text, where a
						// bare int would go to setText's resource-id overload; a count above zero
						// gets the red background, and zero or less gets the gray one.
						tv_picksCount.setText("" + game.getPicksCount());

						if (game.getPicksCount() > 0) {
							tv_picksCount.setBackgroundResource(R.drawable.img_redbg);
						} else {
							tv_picksCount.setBackgroundResource(R.drawable.img_graybg);
						}

						linearLayout.addView(row);

						row.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								TodaysGames tag = (TodaysGames) v.getTag();
								Intent i = new Intent(activity, GamePicksActivity.class);
								i.putExtra("gameid", tag.getGameId());
								i.putExtra("sportsname", tag.getSportName());
								// Besides the game id and sport name, BottomTab 0 is passed to
								// GamePicksActivity.
								i.putExtra("BottomTab",0);
								activity.startActivity(i);
								activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
							}
						});
					}
				}
		
		}
		return view;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == Item.SECTION;
	}

	public static class ViewHolder {
		public TextView textView;
	}

	/**
	 * Both fields are replaced before notifying, so the count and the content come from the new
	 * section list in the same redraw.
	 */
	public void resetData(HashMap<Integer, HashMap<String, ArrayList<TodaysGames>>> upcomingGamesMap, ArrayList<Item> listItems) {

		this.upcomingGamesMap = upcomingGamesMap;
		this.sectionList = listItems;
		
		notifyDataSetChanged();
	}

}
