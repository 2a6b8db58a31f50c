package com.application.sportscapping.model.homedetailpojo;

/**
 * One handicapper of the home carousel or the leader board. The home reply fills the photo
 * and since date, the leader board the record and win percentage.
 */
public class BestCapper {
	private String serviceId;
	private String serviceName;
	private String servicePhoto;
	private String unit;
	private String sinceDate;
	private String record;
	private String wins_percent;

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

	public String getServicePhoto() {
		return servicePhoto;
	}

	public void setServicePhoto(String servicePhoto) {
		this.servicePhoto = servicePhoto;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getSinceDate() {
		return sinceDate;
	}

	public void setSinceDate(String sinceDate) {
		this.sinceDate = sinceDate;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public String getWins_percent() {
		return wins_percent;
	}

	public void setWins_percent(String wins_percent) {
		this.wins_percent = wins_percent;
	}

}
