/*
 * Holds one handicapper's package, all as text: the service's id, name and photo, and the
 * package's id, app_product_id, name, price, description and pick count, plus an error flag and
 * message. A parser fills it through the setters and list or purchase screens read it back.
 * Nothing here checks or converts any field.
 */
package com.application.sportscapping.model;

/**
 * One purchasable package as strings; pick_count is a string because it is shown with
 * setText. The error flag and message are used only by the single pick request.
 */
public class SingleSportPackagePojo {
	private boolean error;
	private String message;
	private String service_id;
	private String service_name;
	private String service_photo;
	/**
	 * Two separate ids are kept, package_id and app_product_id. Nothing here ties one to the
	 * other, so each must be set on its own.
	 */
	private String package_id;
	private String app_product_id;
	private String package_name;
	/**
	 * The price is stored as text, so nothing here can do arithmetic on it; a caller that needs a
	 * number must parse it.
	 */
	private String package_price;
	private String package_desc;
	private String pick_count;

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

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getService_photo() {
		return service_photo;
	}

	public void setService_photo(String service_photo) {
		this.service_photo = service_photo;
	}

	public String getPackage_id() {
		return package_id;
	}

	public void setPackage_id(String package_id) {
		this.package_id = package_id;
	}

	public String getApp_product_id() {
		return app_product_id;
	}

	public void setApp_product_id(String app_product_id) {
		this.app_product_id = app_product_id;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getPackage_price() {
		return package_price;
	}

	public void setPackage_price(String package_price) {
		this.package_price = package_price;
	}

	public String getPackage_desc() {
		return package_desc;
	}

	public void setPackage_desc(String package_desc) {
		this.package_desc = package_desc;
	}

	public String getPick_count() {
		return pick_count;
	}

	public void setPick_count(String pick_count) {
		this.pick_count = pick_count;
	}

}
