/*
 * One list entry that is either a section header (type SECTION, 1) or a plain row (type ITEM, 0),
 * with display text that toString returns and an attached list of TodaysGames.
 */
package com.application.sportscapping.model;

import com.application.sportscapping.model.homedetailpojo.TodaysGames;

import java.util.ArrayList;

public class Item {
	public static final int SECTION = 1;
	public static final int ITEM = 0;

	public final int type;
	public final String text;
	/**
	 * Both positions default to 0 and are set by the caller.
	 */
	public int sectionPosition;
	public int listPosition;
	/**
	 * Starts empty rather than null, unless the setter is passed null.
	 */
	ArrayList<TodaysGames> gamesList = new ArrayList<TodaysGames>();

	public ArrayList<TodaysGames> getGamesList() {
		return gamesList;
	}

	public void setGamesList(ArrayList<TodaysGames> gamesList) {
		this.gamesList = gamesList;
	}

	public Item(int type, String text) {
		this.type = type;
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
