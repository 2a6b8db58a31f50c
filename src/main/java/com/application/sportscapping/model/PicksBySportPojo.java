package com.application.sportscapping.model;

/**
 * One sport with its number of picks. The sport id is a string because it is passed on as an
 * intent extra.
 */
public class PicksBySportPojo {
	private String sport_id;
	private String sport_name;
	private int pick_count;

	public String getSport_id() {
		return sport_id;
	}

	public void setSport_id(String sport_id) {
		this.sport_id = sport_id;
	}

	public String getSport_name() {
		return sport_name;
	}

	public void setSport_name(String sport_name) {
		this.sport_name = sport_name;
	}

	public int getPick_count() {
		return pick_count;
	}

	public void setPick_count(int pick_count) {
		this.pick_count = pick_count;
	}

}
