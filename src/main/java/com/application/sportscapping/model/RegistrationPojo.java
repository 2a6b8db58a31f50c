package com.application.sportscapping.model;

/**
 * Result of a sign-up request; the user id and email are filled only when error is false.
 */
public class RegistrationPojo {
	private boolean error;
	private String message;
	private String userID;
	private String email;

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

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
