package com.application.sportscapping.model;

import java.util.ArrayList;

/**
 * Error flag, message and package list of a sport's or a game's packages. The list starts
 * empty, since the parser sets it only when the reply holds packages.
 */
public class SingleSportItem {
	private boolean error;
	private String message;
	private String sport_id;
	private String sport_name;
	private ArrayList<SingleSportPackagePojo> packagePojos = new ArrayList<SingleSportPackagePojo>();

	public boolean getError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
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

	public ArrayList<SingleSportPackagePojo> getPackagePojos() {
		return packagePojos;
	}

	public void setPackagePojos(ArrayList<SingleSportPackagePojo> packagePojos) {
		this.packagePojos = packagePojos;
	}

}
