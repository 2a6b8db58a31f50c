package com.application.sportscapping.model;

/**
 * Result of reporting a payment to the server. Callers treat a non-empty message as success.
 */
public class AfterPaymentPojo {
	private boolean error;
	private String message;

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
