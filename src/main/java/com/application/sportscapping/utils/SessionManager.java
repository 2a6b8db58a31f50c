package com.application.sportscapping.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Login and alert state, kept in the "sportsCappinsession" preferences file. The user id is stored
 * under "userid", the key the web service classes read directly.
 */
public class SessionManager {

	private static final String PREF_NAME = "sportsCappinsession";

	private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_USER_ID = "userid";
	private static final String KEY_ALERT_ACTIVE = "isAlertActive";

	SharedPreferences pref;

	public SessionManager(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public void createLoginSession(String email, String userid) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(KEY_IS_LOGGED_IN, true);
		editor.putString(KEY_EMAIL, email);
		editor.putString(KEY_USER_ID, userid);
		editor.commit();
	}

	public boolean isLoggedIn() {
		return pref.getBoolean(KEY_IS_LOGGED_IN, false);
	}

	/**
	 * Forgets the logged-in user and that user's alert setting. Other keys, such as "regId", stay.
	 */
	public void logoutUser() {
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(KEY_IS_LOGGED_IN);
		editor.remove(KEY_EMAIL);
		editor.remove(KEY_USER_ID);
		editor.remove(KEY_ALERT_ACTIVE);
		editor.commit();
	}

	public void createAlertSession(boolean isActive) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(KEY_ALERT_ACTIVE, isActive);
		editor.commit();
	}

	public boolean isAlertActive() {
		return pref.getBoolean(KEY_ALERT_ACTIVE, false);
	}
}
