/*
 * Opens RegisterActivity the way a user reaches it, from LoginActivity's register button, fills
 * the email, password and confirmation fields, clicks register and drains the main looper. Tests
 * check the dialog message, where ok() leads, and the server's account state by posting to its
 * auth endpoints directly.
 */
package com.application.sportscapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.application.sportscapping.views.LoginActivity;
import com.application.sportscapping.views.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class RegisterTest extends ServerBackedTest {

	private static RegisterActivity openFromLogin() {
		LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		login.findViewById(R.id.activity_login_iv_register).performClick();
		// The register button only starts RegisterActivity, so the form is launched from the
		// intent that login started.
		return launch(RegisterActivity.class, nextStarted(login));
	}

	private static void register(RegisterActivity form, String email, String password, String confirm) {
		((EditText) form.findViewById(R.id.activity_register_et_email)).setText(email);
		((EditText) form.findViewById(R.id.activity_register_et_password)).setText(password);
		((EditText) form.findViewById(R.id.activity_register_et_confirm_password)).setText(confirm);
		form.findViewById(R.id.activity_register_iv_register).performClick();
		ShadowLooper.idleMainLooper();
	}


	/** A new user registers: the server's message is shown and its OK returns to login. */
	@Test
	public void registerShowsMessageAndReturnsToLogin() throws Exception {
		RegisterActivity form = openFromLogin();
		register(form, "new@example.com", "secret1", "secret1");

		assertEquals("Registration successful. Please log in.", dialogMessage());
		// ok() presses OK on the dialog, and here that returns to login and finishes the form.
		ok();
		Intent next = nextStarted(form);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(form.isFinishing());
		// Logging in directly with the new credentials succeeds, which proves the account was
		// created.
		assertFalse(post("auth", "loginuser", "{\"email\":\"new@example.com\",\"password\":\"secret1\"}").getBoolean("error"));
	}

	/** A taken email shows the server's message and OK leaves the user on the form. */
	@Test
	public void takenEmailStaysOnTheForm() throws Exception {
		signUp("ann@example.com", "secret1");
		RegisterActivity form = openFromLogin();
		register(form, "ann@example.com", "secret2", "secret2");

		assertEquals("email already exists", dialogMessage());
		ok();
		// After OK on the duplicate-email message nothing is started and the form stays open.
		assertNull(nextStarted(form));
		assertFalse(form.isFinishing());
	}

	/** The checks run in order, each with its alert, and nothing is sent. */
	@Test
	public void validationAlertsInOrder() throws Exception {
		// The same form is reused for each attempt: empty email, invalid address, empty password,
		// empty confirmation, mismatched passwords and, last, the too-short "short" password,
		// which gets the valid alert.
		RegisterActivity form = openFromLogin();
		register(form, "", "secret1", "secret1");
		assertEquals(form.getString(R.string.alert_please_enter_email_address), dialogMessage());
		register(form, "new@example", "secret1", "secret1");
		assertEquals(form.getString(R.string.alert_please_enter_valid_email_address), dialogMessage());
		register(form, "new@example.com", "", "secret1");
		assertEquals(form.getString(R.string.alert_please_enter_password), dialogMessage());
		register(form, "new@example.com", "secret1", "");
		assertEquals(form.getString(R.string.alert_please_enter_confirm_password), dialogMessage());
		register(form, "new@example.com", "secret1", "secret2");
		assertEquals(form.getString(R.string.alert_password_and_confirm_password_do_not_match), dialogMessage());
		register(form, "new@example.com", "short", "short");
		assertEquals(form.getString(R.string.valid), dialogMessage());
		// createuser with the short password succeeds afterwards, so the form never sent any of
		// these attempts to the server.
		assertFalse(post("auth", "createuser", "{\"email\":\"new@example.com\",\"password\":\"short\"}").getBoolean("error"));
	}
}
