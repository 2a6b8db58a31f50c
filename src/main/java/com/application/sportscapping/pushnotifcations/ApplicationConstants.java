/*
 * Shared push-messaging constants; MSG_KEY names the extras key read for message text.
 */
package com.application.sportscapping.pushnotifcations;

public interface ApplicationConstants {

	public static final String GOOGLE_PROJ_ID = "YOUR_GCM_SENDER_ID";

	public static final String MSG_KEY = "m";

}
