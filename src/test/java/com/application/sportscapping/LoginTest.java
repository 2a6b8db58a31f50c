/*
 * Drives LoginActivity in Robolectric against the server that ServerBackedTest sets up: each test
 * fills the email and password fields, clicks login and drains the main looper. It then checks
 * what was stored in the "sportsCappinsession" preferences, what SessionManager reports, which
 * dialog message is shown, which activity was started next and whether the login screen is
 * finishing. open and logInWith are shared by every test, so the extras passed to open decide
 * where a successful login goes.
 */
package com.application.sportscapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.application.sportscapping.utils.CustomDialog;
import com.application.sportscapping.utils.SessionManager;
import com.application.sportscapping.views.AccountActivity;
import com.application.sportscapping.views.LoginActivity;
import com.application.sportscapping.views.SinglePickScreenActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


public class LoginTest extends ServerBackedTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * setClass changes and returns the same intent, so any extras the caller put on it, such as
	 * BottomTab or MakePurchase, reach the launched activity unchanged.
	 */
	private static LoginActivity open(Intent intent) {
		return launch(LoginActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	private static void logInWith(LoginActivity login, String email, String password) {
		((EditText) login.findViewById(R.id.activity_login_et_email)).setText(email);
		((EditText) login.findViewById(R.id.activity_login_et_password)).setText(password);
		login.findViewById(R.id.activity_login_iv_login).performClick();
		// Idling the main looper runs the work the click queued, so the dialog, the stored
		// preferences and any started activity exist before the caller asserts on them.
		ShadowLooper.idleMainLooper();
	}



	/** A registered user logs in: the GCM regId goes with the login and is kept, the user id too, and the account opens. */
	@Test
	public void loginKeepsRegIdAndUserAndOpensAccount() throws Exception {
		String userId = signUp("ann@example.com", "secret1");
		LoginActivity login = open(new Intent().putExtra("BottomTab", 2));
		logInWith(login, "ann@example.com", "secret1");

		SharedPreferences prefs = app.getSharedPreferences("sportsCappinsession", Context.MODE_PRIVATE);
		// The test expects a second register() call to return the id the login already obtained,
		// so it serves as the reference value for the stored regId.
		String regId = GoogleCloudMessaging.getInstance(app).register();
		assertEquals(regId, prefs.getString("regId", null));
		// deviceUser asks the server which user the token belongs to, so this checks that the
		// regId travelled with the login request and is linked to the id signUp returned.
		assertEquals(userId, deviceUser(regId));
		assertEquals(userId, prefs.getString("userid", null));
		assertTrue(new SessionManager(app).isLoggedIn());
		Intent next = nextStarted(login);
		assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
		// BottomTab 2 was put on the intent that opened login, and login must pass it on to
		// AccountActivity.
		assertEquals(2, next.getIntExtra("BottomTab", -1));
		assertTrue(login.isFinishing());
	}

	/** A wrong password shows the server's message and leaves the user logged out on the form. */
	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		signUp("ann@example.com", "secret1");
		LoginActivity login = open(new Intent());
		logInWith(login, "ann@example.com", "wrong-pass");

		assertEquals("Invalid email or password", dialogMessage());
		assertFalse(new SessionManager(app).isLoggedIn());
		// A null from nextStarted means no activity was started, so the user stays on the login
		// form.
		assertNull(nextStarted(login));
		assertFalse(login.isFinishing());
	}

	/** Buying while logged out leads to login, and a successful login goes back to the package. */
	@Test
	public void loginFromPurchaseReturnsToThePackage() throws Exception {
		signUp("ann@example.com", "secret1");
		SinglePickScreenActivity pick = launch(SinglePickScreenActivity.class,
				new Intent(app, SinglePickScreenActivity.class).putExtra("PackageID", "11"));
		pick.findViewById(R.id.activity_single_pick_iv_buy).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		Intent toLogin = nextStarted(pick);
		// MakePurchase marks this login as part of a purchase, and that flag changes what login
		// does after it succeeds.
		assertTrue(toLogin.getBooleanExtra("MakePurchase", false));

		LoginActivity login = open(toLogin);
		logInWith(login, "ann@example.com", "secret1");

		assertTrue(new SessionManager(app).isLoggedIn());
		// With MakePurchase set, a successful login starts nothing and only finishes, which leaves
		// the pick screen underneath it on top.
		assertNull(nextStarted(login));
		assertTrue(login.isFinishing());
	}

	/** A login reply that is not the expected JSON is a failure: no session, no account. */
	@Test
	public void unreadableLoginReplyIsAFailure() throws Exception {
		LoginActivity login = open(new Intent());
		// The server is set to answer with an HTML body, so the login reply cannot be read as
		// JSON.
		fixedReply("<html>Service Unavailable</html>");
		logInWith(login, "ann@example.com", "secret1");

		assertFalse(new SessionManager(app).isLoggedIn());
		assertNull(nextStarted(login));
		assertFalse(login.isFinishing());
	}

	/** Offline, push registration fails: the progress dialog closes and the error shows; nothing is sent. */
	@Test
	public void failedPushRegistrationShowsTheError() throws Exception {
		signUp("ann@example.com", "secret1");
		LoginActivity login = open(new Intent());
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, push registration is expected to fail with SERVICE_NOT_AVAILABLE
		// before any login request is made.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		logInWith(login, "ann@example.com", "secret1");

		assertEquals("Error :SERVICE_NOT_AVAILABLE", dialogMessage());
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			// Only CustomDialog instances must be closed, which covers the progress dialog; the
			// error alert is a different dialog and may stay up.
			assertTrue(!(shown instanceof CustomDialog) || !shown.isShowing());
		}
		assertFalse(new SessionManager(app).isLoggedIn());
		assertNull(nextStarted(login));
	}

	/** The checks run in order, each with its alert, and nothing is sent. */
	@Test
	public void validationAlertsInOrder() throws Exception {
		signUp("ann@example.com", "secret1");
		LoginActivity login = open(new Intent());
		// The same activity is reused for all four attempts and dialogMessage reads the newest
		// dialog. Both fields empty gives the combined alert, "ann@example" gives the address
		// alert, "ann" with no password gives the password alert rather than an address alert, and
		// an empty email with a password gives the email alert.
		logInWith(login, "", "");
		assertEquals(login.getString(R.string.alert_password_and_email), dialogMessage());
		logInWith(login, "ann@example", "secret1");
		assertEquals(login.getString(R.string.alert_please_enter_valid_emailandnick_name_address), dialogMessage());
		logInWith(login, "ann", "");
		assertEquals(login.getString(R.string.alert_please_enter_password), dialogMessage());
		logInWith(login, "", "secret1");
		assertEquals(login.getString(R.string.alert_please_enter_email_address), dialogMessage());
		assertFalse(new SessionManager(app).isLoggedIn());
		assertNull(nextStarted(login));
	}
}
