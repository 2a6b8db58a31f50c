package com.application.sportscapping.model;

import java.util.ArrayList;

/**
 * Error flag, message and pick rows of a picks request. The list stays null until a parser
 * sets it; callers check for null.
 */
public class GetYourPicksObject {
	private boolean error;
	private String message;
	private ArrayList<GetYourPicks> getYourPicks;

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

	public ArrayList<GetYourPicks> getGetYourPicks() {
		return getYourPicks;
	}

	public void setGetYourPicks(ArrayList<GetYourPicks> getYourPicks) {
		this.getYourPicks = getYourPicks;
	}

}
