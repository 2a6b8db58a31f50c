/*
 * Carries one free pick: event title and date, the handicapper's id and name, the pick and its
 * description, the winner and the remaining time. The same class also serves as a list wrapper,
 * where only the error flag, message and packagePojos are set. Readers must know which role an
 * instance plays, since each role leaves the other role's fields unset.
 */
package com.application.sportscapping.model.homedetailpojo;

import java.util.ArrayList;

/**
 * One free pick. The all-free-picks request also uses it as the container of its error flag,
 * message and pick list; that list starts empty.
 */
public class FreePick {
	private boolean error;
	private String message;
	private String eventTitle;
	private String eventDate;
	private String serviceId;
	private String serviceName;
	private String pickName;
	private String pickDescription;
	private String winner;
	private String remaining_time;
	/**
	 * Holds FreePick items, each of which carries its own empty list of this kind. setPackagePojos
	 * replaces this list rather than adding to it.
	 */
	private ArrayList<FreePick> packagePojos = new ArrayList<FreePick>();

	/**
	 * A primitive, so it reads false until a parser sets it.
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

	public String getEventTitle() {
		return eventTitle;
	}

	public void setEventTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}

	public String getEventDate() {
		return eventDate;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getPickName() {
		return pickName;
	}

	public void setPickName(String pickName) {
		this.pickName = pickName;
	}

	public String getPickDescription() {
		return pickDescription;
	}

	public void setPickDescription(String pickDescription) {
		this.pickDescription = pickDescription;
	}

	public String getWinner() {
		return winner;
	}

	public void setWinner(String winner) {
		this.winner = winner;
	}

	public void setRemaining_time(String remaining_time) {
		this.remaining_time = remaining_time;
	}

	public ArrayList<FreePick> getPackagePojos() {
		return packagePojos;
	}

	public void setPackagePojos(ArrayList<FreePick> packagePojos) {
		this.packagePojos = packagePojos;
	}

}
