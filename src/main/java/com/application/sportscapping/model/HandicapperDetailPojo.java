/*
 * Carries one handicapper's reply: an error flag and message, the service's id, name, photo and
 * promo text, and two lists, packages and free picks. A parser fills it through the setters and
 * screens read it through the getters. The error flag is a primitive, so it reads false until set.
 */
package com.application.sportscapping.model;

import com.application.sportscapping.model.homedetailpojo.FreePick;

import java.util.ArrayList;

/**
 * One handicapper's details with his packages and free picks. Both lists start empty, since
 * the parser sets them only when the reply holds them.
 */
public class HandicapperDetailPojo {
	private boolean error;
	private String message;
	private String service_id;
	private String service_name;
	private String service_photo;
	private String service_promo;
	/**
	 * setPackagePojos replaces this list rather than filling it, so passing null there makes
	 * getPackagePojos return null instead of an empty list.
	 */
	private ArrayList<SingleSportPackagePojo> packagePojos = new ArrayList<SingleSportPackagePojo>();
	private ArrayList<FreePick> freePicks = new ArrayList<FreePick>();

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

	public String getService_promo() {
		return service_promo;
	}

	public void setService_promo(String service_promo) {
		this.service_promo = service_promo;
	}

	public ArrayList<SingleSportPackagePojo> getPackagePojos() {
		return packagePojos;
	}

	public void setPackagePojos(ArrayList<SingleSportPackagePojo> packagePojos) {
		this.packagePojos = packagePojos;
	}

	public ArrayList<FreePick> getFreePicks() {
		return freePicks;
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to that list show here too.
	 */
	public void setFreePicks(ArrayList<FreePick> freePicks) {
		this.freePicks = freePicks;
	}

}
