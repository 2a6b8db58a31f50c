/*
 * Builds a list from a fixed sequence of six entries, with the block chosen by position rather
 * than by the item's data. Pinned section headers sit at positions 0, 2 and 4 and content blocks
 * at 1, 3 and 5. Position 1 hosts a horizontal TwoWayView fed by a PicksBySportListAdapter over
 * the capper list. Position 3 builds one tappable row per game into a LinearLayout, and position 5
 * shows the first free pick or a blank layout. Header types are reported as pinned to
 * PinnedDetailListView, and resetData swaps the three data lists and calls notifyDataSetChanged,
 * so every block is rebuilt on the next getView calls.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.sportscapping.R;
import com.application.sportscapping.library.PinnedDetailListView;
import com.application.sportscapping.model.Item;
import com.application.sportscapping.model.homedetailpojo.BestCapper;
import com.application.sportscapping.model.homedetailpojo.FreePick;
import com.application.sportscapping.model.homedetailpojo.TodaysGames;
import com.application.sportscapping.views.GamePicksActivity;
import com.application.sportscapping.views.PickDetailScreenActivity;

import java.util.ArrayList;

import org.lucasr.twowayview.TwoWayView;

public class PinnedListAdapterHome extends BaseAdapter implements PinnedDetailListView.PinnedDetailListAdapter {

	Activity activity;
	private LayoutInflater mInflater;

	/**
	 * Entries that drive getCount and the view type of each position; their order must match the
	 * fixed positions getView checks.
	 */
	ArrayList<Item> sectionList;
	ArrayList<BestCapper> bestCappersList;
	ArrayList<TodaysGames> todaysGamesList;
	ArrayList<FreePick> freePicksList;

	PicksBySportListAdapter picksBySportListAdapter;
	Context context, _context;

	/**
	 * The three data lists are held by reference; the game list and the pick list may be null,
	 * since getView checks both before use.
	 */
	public PinnedListAdapterHome(ArrayList<Item> listItems, Activity context, ArrayList<BestCapper> cappersList, ArrayList<TodaysGames> gamesList, ArrayList<FreePick> freePicks) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sectionList = listItems;
		this.activity = context;

		bestCappersList = cappersList;
		todaysGamesList = gamesList;
		freePicksList = freePicks;
	}

	@Override
	public int getItemViewType(int position) {
		// ListView requires each returned type to lie between 0 and getViewTypeCount() minus 1, so
		// every Item.type must be 0 or 1.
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
		View view = convertView;

		// type 1 marks a pinned section header
		if (item.type == Item.SECTION) {

			// convertView is ignored here and a new header is inflated on each call.
			view = mInflater.inflate(R.layout.activity_home_pinnedlist_section_row, null);

			TextView tv_sectionTitle = (TextView) view.findViewById(R.id.activity_home_tv_pinned_list_section_row);
			TextView tv_viewAll = (TextView) view.findViewById(R.id.activity_home_tv_list_view_all);

			// The item's own text stays only on header positions other than 0, 2 and 4, which
			// replace it with string resources; position 0 also hides the view-all link.
			tv_sectionTitle.setText(item.text);

			if (position == 0) {
				tv_viewAll.setVisibility(View.GONE);
				tv_sectionTitle.setText(activity.getResources().getString(R.string.list_picks_sport));
			} else if (position == 2) {
				tv_viewAll.setVisibility(View.VISIBLE);
				tv_sectionTitle.setText(activity.getResources().getString(R.string.list_picks_games));

			} else if (position == 4) {
				tv_viewAll.setVisibility(View.VISIBLE);
				tv_sectionTitle.setText(activity.getResources().getString(R.string.list_featured_pick));

			}

		} else {
			if (position == 1) {
				// A new inner adapter is built on each bind, so the horizontal strip always
				// reflects the current bestCappersList after resetData.
				view = mInflater.inflate(R.layout.activity_home_picks_sport_list, null);
				TwoWayView listView_cappers = (TwoWayView) view.findViewById(R.id.activity_home_horizontalListView);

				picksBySportListAdapter = new PicksBySportListAdapter(activity, bestCappersList);
				listView_cappers.setAdapter(picksBySportListAdapter);

				listView_cappers.setItemMargin(10); // set the margin between items
			} else if (position == 3) {
				// A fresh container is inflated on each bind; appending game rows to a reused
				// container would stack duplicate rows after every refresh.
				view = mInflater.inflate(R.layout.activity_home_picks_games_list, null);
				LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.activity_home_ll_games);

				// Creating today games list rows
				if (todaysGamesList != null) {
					for (int i = 0; i < todaysGamesList.size(); i++) {
						View row = activity.getLayoutInflater().inflate(R.layout.activity_home_picks_games_list_row, null);

						TextView tv_gameTime = (TextView) row.findViewById(R.id.activity_home_tv_games_time);
						TextView tv_sportName = (TextView) row.findViewById(R.id.activity_home_tv_games_sport_name);
						TextView tv_awayRot = (TextView) row.findViewById(R.id.activity_home_tv_games_away_rot_name);
						TextView tv_homeRot = (TextView) row.findViewById(R.id.activity_home_tv_games_home_rot_name);
						TextView tv_picksCount = (TextView) row.findViewById(R.id.activity_home_tv_games_picks_counnt);
						
						View list_separator = row.findViewById(R.id.activity_home_games_list_separator);

						TodaysGames game = todaysGamesList.get(i);
						// The game is stored as the row's tag, so the shared click logic reads the
						// tapped row's game from the view rather than from the loop index.
						row.setTag(game);

						tv_gameTime.setText(game.getGameTime());
						tv_sportName.setText(game.getSportName());
						tv_awayRot.setText(game.getAwayRot() + " " + game.getAwayName());
						tv_homeRot.setText(game.getHomeRot() + " " + game.getHomeName());
						// Prepending an empty string turns the numeric count into text, while a
						// bare int would select setText's resource-id overload; for example, a
						// count of 3 shows "3" on the red background and a count of 0 uses the
						// gray one.
						tv_picksCount.setText("" + game.getPicksCount());

						if (game.getPicksCount() > 0) {
							tv_picksCount.setBackgroundResource(R.drawable.img_redbg);
						} else {
							tv_picksCount.setBackgroundResource(R.drawable.img_graybg);
						}
						
						// Only the row at index 3, the fourth game, hides its separator; every
						// other index shows it.
						if(i == 3) {
							list_separator.setVisibility(View.INVISIBLE);
						}else {
							list_separator.setVisibility(View.VISIBLE);
						}

						linearLayout.addView(row);

						row.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								TodaysGames tag = (TodaysGames) v.getTag();
								// Opens GamePicksActivity with the game's id and sport name, then
								// applies the slide transition right after startActivity.
								Intent i = new Intent(activity, GamePicksActivity.class);
								i.putExtra("gameid", tag.getGameId());
								i.putExtra("sportsname", tag.getSportName());
								activity.startActivity(i);
								activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
							}
						});
					}
				}
			} else if (position == 5) {

				// Only the first free pick is shown; a null or empty list falls back to the blank
				// layout, so position 5 always returns a view.
				if (freePicksList != null && freePicksList.size() > 0) {

					view = mInflater.inflate(R.layout.activity_home_picks_featured_list_row, null);

					RelativeLayout rlFeaturedPicks = (RelativeLayout) view.findViewById(R.id.activity_home_rl_picks_featured);

					TextView tv_serviceName = (TextView) view.findViewById(R.id.activity_home_tv_featured_service_name);
					TextView tv_pickNameDate = (TextView) view.findViewById(R.id.activity_home_tv_featured_pick_name_event_date);
					TextView tv_eventTitle = (TextView) view.findViewById(R.id.activity_home_tv_featured_event_title);
					TextView tv_winner = (TextView) view.findViewById(R.id.activity_home_tv_featured_winner);
					TextView tv_desc = (TextView) view.findViewById(R.id.activity_home_tv_featured_pick_description);

					tv_serviceName.setText(freePicksList.get(0).getServiceName());
					tv_pickNameDate.setText(freePicksList.get(0).getPickName() + " | " + freePicksList.get(0).getEventDate());
					tv_eventTitle.setText(freePicksList.get(0).getEventTitle());
					tv_winner.setText("Take: " + freePicksList.get(0).getWinner());
					tv_desc.setText(freePicksList.get(0).getPickDescription());

					rlFeaturedPicks.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// start the activity
							Intent i = new Intent(activity, PickDetailScreenActivity.class);
							// The listener reads the freePicksList field at tap time, so after
							// resetData it uses the list current then, not the one shown when the
							// row was built.
							i.putExtra("serviceid", freePicksList.get(0).getServiceId());
							i.putExtra("BottomTab",0);
							activity.startActivity(i);
							activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

						}
					});
				} else {
					view = mInflater.inflate(R.layout.activity_home_picks_featured_list_row_blank, null);
				}
			}
		}
		return view;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only the header type counts as pinned for PinnedDetailListView.
		return viewType == Item.SECTION;
	}

	public static class ViewHolder {
		public TextView textView;
	}

	/**
	 * The section list is kept as it is, so the six positions and header texts stay the same and
	 * only the block contents change on the next draw.
	 */
	public void resetData(ArrayList<BestCapper> cappersList, ArrayList<TodaysGames> gamesList, ArrayList<FreePick> freePicks) {

		bestCappersList = cappersList;
		todaysGamesList = gamesList;
		freePicksList = freePicks;

		notifyDataSetChanged();
	}

}
