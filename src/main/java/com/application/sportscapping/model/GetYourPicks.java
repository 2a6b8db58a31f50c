package com.application.sportscapping.model;

/**
 * One pick row as strings; winner and event_desc arrive already converted from HTML.
 */
public class GetYourPicks {
	private String service_name;
	private String service_id;
	private String service_photo;
	private String top_play;
	private String event_date;
	private String event_time;
	private String sport_name;
	private String event_name;
	private String winner;
	private String event_desc;

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getService_photo() {
		return service_photo;
	}

	public void setService_photo(String service_photo) {
		this.service_photo = service_photo;
	}

	public String getTop_play() {
		return top_play;
	}

	public void setTop_play(String top_play) {
		this.top_play = top_play;
	}

	public String getEvent_date() {
		return event_date;
	}

	public void setEvent_date(String event_date) {
		this.event_date = event_date;
	}

	public void setEvent_time(String event_time) {
		this.event_time = event_time;
	}

	public String getSport_name() {
		return sport_name;
	}

	public void setSport_name(String sport_name) {
		this.sport_name = sport_name;
	}

	public String getEvent_name() {
		return event_name;
	}

	public void setEvent_name(String event_name) {
		this.event_name = event_name;
	}

	public String getWinner() {
		return winner;
	}

	public void setWinner(String winner) {
		this.winner = winner;
	}

	public String getEvent_desc() {
		return event_desc;
	}

	public void setEvent_desc(String event_desc) {
		this.event_desc = event_desc;
	}

}
