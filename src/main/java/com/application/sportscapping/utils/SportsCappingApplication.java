package com.application.sportscapping.utils;

import android.app.Application;

import com.application.sportscapping.model.UpcomingGameSportsPojo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Holds the handicapper (service) and league (sport) lists of the last picks or subscriptions
 * reply, for the filter pickers. Both start empty. Also sets up the image loader once per process.
 */
public class SportsCappingApplication extends Application {

	private ArrayList<UpcomingGameSportsPojo> serviceList = new ArrayList<UpcomingGameSportsPojo>();
	private ArrayList<UpcomingGameSportsPojo> sportList = new ArrayList<UpcomingGameSportsPojo>();

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public ArrayList<UpcomingGameSportsPojo> getServiceList() {
		return serviceList;
	}

	public void setServiceList(ArrayList<UpcomingGameSportsPojo> serviceList) {
		this.serviceList = serviceList;
	}

	public ArrayList<UpcomingGameSportsPojo> getSportList() {
		return sportList;
	}

	public void setSportList(ArrayList<UpcomingGameSportsPojo> sportList) {
		this.sportList = sportList;
	}
}
