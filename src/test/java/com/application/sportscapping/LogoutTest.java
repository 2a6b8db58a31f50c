/*
 * Starts each test logged in, with token "reg-1" linked to the user on the server and stored in
 * preferences, on AccountActivity with the logout confirmation dialog showing. The tests then
 * press Yes or No and compare the server's device link, SessionManager and whether the account
 * screen is finishing.
 */
package com.application.sportscapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.application.sportscapping.utils.SessionManager;
import com.application.sportscapping.views.AccountActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


public class LogoutTest extends ServerBackedTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SessionManager session = new SessionManager(app);
	private String userId;
	private AccountActivity account;

	/** Logged in on this device (token "reg-1"), on the account screen with the logout dialog up. */
	@Before
	public void openLogoutDialog() throws Exception {
		userId = logIn("ann@example.com");
		// A direct loginuser post with authtoken reg-1 and devicetype 2 makes the server link
		// reg-1 to this user without going through push registration.
		post("auth", "loginuser", new JSONObject().put("email", "ann@example.com").put("password", "secret1")
				.put("authtoken", "reg-1").put("devicetype", "2").toString());
		// commit writes regId at once, so the logout that follows reads the same token the server
		// knows.
		app.getSharedPreferences("sportsCappinsession", Context.MODE_PRIVATE).edit().putString("regId", "reg-1").commit();
		account = launch(AccountActivity.class, new Intent(app, AccountActivity.class));
		account.findViewById(R.id.activity_account_ll_logout).performClick();
	}


	private static void press(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
		// Both buttons must close the dialog, whatever else they do.
		assertFalse(dialog.isShowing());
	}

	/** Yes sends logoutuser with the stored user and regId, clears the session and closes the screen. */
	@Test
	public void yesLogsOutAndCloses() throws Exception {
		// This precondition shows that the link exists before Yes, so the null afterwards proves
		// that logout removed it.
		assertEquals(userId, deviceUser("reg-1"));
		press(R.id.yesButton);

		assertNull(deviceUser("reg-1"));
		assertFalse(session.isLoggedIn());
		SharedPreferences prefs = app.getSharedPreferences("sportsCappinsession", Context.MODE_PRIVATE);
		assertNull(prefs.getString("userid", null));
		assertTrue(account.isFinishing());
	}

	/** No keeps the user logged in on the account screen. */
	@Test
	public void noStaysLoggedIn() throws Exception {
		press(R.id.noButton);

		// After No the server still links reg-1 to the user, so no logout request reached it.
		assertEquals(userId, deviceUser("reg-1"));
		assertTrue(session.isLoggedIn());
		assertFalse(account.isFinishing());
	}
}
