/*
 * Holds a login reply: error flag, server message, and the user's id, names, address, phone and
 * email. Of these, only the flag, message, id and email have getters here.
 */
package com.application.sportscapping.model;

/**
 * Result of a login request; the profile fields are filled only when error is false.
 */
public class LoginPojo {
	private boolean error;
	private String message;
	private String userID;
	private String firstName;
	private String lastName;
	private String address;
	private String phone;
	private String email;

	/**
	 * Named get rather than is. A reply whose flag was never set reads false, the same as success.
	 */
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

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
