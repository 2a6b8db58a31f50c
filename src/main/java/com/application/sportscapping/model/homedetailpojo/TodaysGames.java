/*
 * Holds one game for the game lists: its id, display time, sport id and name, the away and home
 * teams with their rotation numbers, a pick count and the raw date-time.
 */
package com.application.sportscapping.model.homedetailpojo;

/**
 * One game. The game time is already formatted for display; dateTime keeps the server's
 * "yyyy-MM-dd HH:mm:ss" form for sorting.
 */
public class TodaysGames {
	private String gameId;
	private String gameTime;
	private String sportId;
	private String sportName;
	private String awayName;
	private String awayRot;
	private String homeName;
	private String homeRot;
	/**
	 * An int, so a game whose count was never set shows 0 picks.
	 */
	private int picksCount;
	/**
	 * The form pads each part with zeros and runs from year down to second, so plain string
	 * comparison follows time order. For instance, hour "09" sorts before "10" only because of the
	 * padding.
	 */
	private String dateTime;

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameTime() {
		return gameTime;
	}

	public void setGameTime(String gameTime) {
		this.gameTime = gameTime;
	}

	public void setSportId(String sportId) {
		this.sportId = sportId;
	}

	public String getSportName() {
		return sportName;
	}

	public void setSportName(String sportName) {
		this.sportName = sportName;
	}

	public String getAwayName() {
		return awayName;
	}

	public void setAwayName(String awayName) {
		this.awayName = awayName;
	}

	public String getAwayRot() {
		return awayRot;
	}

	public void setAwayRot(String awayRot) {
		this.awayRot = awayRot;
	}

	public String getHomeName() {
		return homeName;
	}

	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}

	public String getHomeRot() {
		return homeRot;
	}

	public void setHomeRot(String homeRot) {
		this.homeRot = homeRot;
	}

	public int getPicksCount() {
		return picksCount;
	}

	public void setPicksCount(int picksCount) {
		this.picksCount = picksCount;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

}
