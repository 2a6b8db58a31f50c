package com.application.sportscapping.model;

import java.util.ArrayList;

/**
 * Error flag, message and subscription rows. The list accessors keep the GetYourPicks names
 * their callers use; the list stays null until a parser sets it.
 */
public class GetYourSubscriptionObject {
	private boolean error;
	private String message;
	private ArrayList<GetYourSubscriptionPojo> getYourPicks;

	public boolean isError() {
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

	public ArrayList<GetYourSubscriptionPojo> getGetYourPicks() {
		return getYourPicks;
	}

	public void setGetYourPicks(ArrayList<GetYourSubscriptionPojo> getYourPicks) {
		this.getYourPicks = getYourPicks;
	}

}
