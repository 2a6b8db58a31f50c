package com.application.sportscapping.model;

/**
 * One sport of the leader board: its id (sport) and its name.
 */
public class LeadersSportsPojo {
	private String sport;
	private String sport_name;

	public String getSport() {
		return sport;
	}

	public void setSport(String sport) {
		this.sport = sport;
	}

	public String getSport_name() {
		return sport_name;
	}

	public void setSport_name(String sport_name) {
		this.sport_name = sport_name;
	}

}
