/*
 * Holds parsed groups of data: one UpcomingGames object plus lists of BestCapper, FreePick and
 * TodaysGames, and a map for extra name-value pairs. The lists start empty while UpcomingGames is
 * null until set. Setters replace references without copying, so later changes to a passed list
 * show here.
 */
package com.application.sportscapping.model.homedetailpojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SportsPojo {
	private UpcomingGames UpcomingGames;
	private ArrayList<BestCapper> BestCappers = new ArrayList<BestCapper>();
	private ArrayList<FreePick> FreePicks = new ArrayList<FreePick>();
	private ArrayList<TodaysGames> todaysGames = new ArrayList<TodaysGames>();
	/**
	 * The getter returns this live map, so callers' edits change this object directly.
	 */
	private Map<String, Object> additionalProperties = new HashMap<>();

	public ArrayList<TodaysGames> getTodaysGames() {
		return todaysGames;
	}

	public void setTodaysGames(ArrayList<TodaysGames> todaysGames) {
		this.todaysGames = todaysGames;
	}

	public ArrayList<BestCapper> getBestCappers() {
		return BestCappers;
	}

	public void setBestCappers(ArrayList<BestCapper> bestCappers) {
		BestCappers = bestCappers;
	}

	public UpcomingGames getUpcomingGames() {
		return UpcomingGames;
	}

	public void setUpcomingGames(UpcomingGames upcomingGames) {
		this.UpcomingGames = upcomingGames;
	}

	public ArrayList<FreePick> getFreePicks() {
		return FreePicks;
	}

	public void setFreePicks(ArrayList<FreePick> freePicks) {
		FreePicks = freePicks;
	}

	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * A repeated name overwrites the earlier value.
	 */
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
