package com.application.sportscapping.model;

/**
 * Plain error flag and message, shared by the forgot-password, logout, alert and GCM
 * registration services.
 */
public class ForgotPasswordPojo {
	private boolean error;
	private String message;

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

}
