package com.application.sportscapping.model;

/**
 * Whether the server has the user's purchase of a product on record.
 */
public class IsPurchased {
	private boolean error;
	private String message;
	private boolean purchased;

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

	public boolean isPurchased() {
		return purchased;
	}

	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}

}
