/*
 * Carries one subscription's details as plain strings, with a getter and setter per field and no
 * checks, so any value, including null, passes through unchanged.
 */
package com.application.sportscapping.model;

public class GetYourSubscriptionPojo {
	private String service_Name;
	/**
	 * Ids are strings, so they must be compared with equals rather than ==.
	 */
	private String service_Id;
	private String service_Photo;
	private String subscription_name;
	private String sport_id;
	private String sport_name;
	/**
	 * Kept as the raw string it was given; nothing here parses or checks its format, so date
	 * comparisons need parsing first.
	 */
	private String subscription_last_date;

	public String getService_Name() {
		return service_Name;
	}

	public void setService_Name(String service_Name) {
		this.service_Name = service_Name;
	}

	public String getService_Id() {
		return service_Id;
	}

	public void setService_Id(String service_Id) {
		this.service_Id = service_Id;
	}

	public String getService_Photo() {
		return service_Photo;
	}

	public void setService_Photo(String service_Photo) {
		this.service_Photo = service_Photo;
	}

	public String getSubscription_name() {
		return subscription_name;
	}

	public void setSubscription_name(String subscription_name) {
		this.subscription_name = subscription_name;
	}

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

	public String getSubscription_last_date() {
		return subscription_last_date;
	}

	public void setSubscription_last_date(String subscription_last_date) {
		this.subscription_last_date = subscription_last_date;
	}

}
