/*
 * Tests the forgot-password form reached from Login's link. Each check fills in the email field,
 * taps submit and drains the main looper so the reply's dialog is open when its message is read.
 * Empty and malformed emails get the app's own alerts. A known email gets the server's message,
 * and after OK the form starts Login and finishes. An unknown email gets the server's message, and
 * after OK the form starts nothing and stays open.
 */
package com.application.sportscapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.application.sportscapping.views.ForgotPasswordActivity;
import com.application.sportscapping.views.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class ForgotPasswordTest extends ServerBackedTest {

	/**
	 * Opens the form from Login's forgot-password link, so it is launched with the intent that
	 * link started.
	 */
	private static ForgotPasswordActivity openFromLogin() {
		LoginActivity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		login.findViewById(R.id.activity_login_tv_forgotpassword).performClick();
		return launch(ForgotPasswordActivity.class, nextStarted(login));
	}

	/**
	 * Drains the main looper after the tap so any dialog the submit opens is showing before its
	 * message is read.
	 */
	private static String submit(ForgotPasswordActivity form, String email) {
		((EditText) form.findViewById(R.id.activity_forgot_passowrd_et_email)).setText(email);
		form.findViewById(R.id.activity_forgot_passowrd_iv_submit).performClick();
		ShadowLooper.idleMainLooper();
		return dialogMessage();
	}

	/** A known email gets the server's message and OK returns to login. */
	@Test
	public void knownEmailShowsMessageAndReturnsToLogin() throws Exception {
		// Signing up first makes the email known to the server, so the success message can name
		// it.
		signUp("ann@example.com", "secret1");
		ForgotPasswordActivity form = openFromLogin();

		assertEquals("Password reset instructions have been sent to ann@example.com", submit(form, "ann@example.com"));
		ok();
		assertEquals(LoginActivity.class.getName(), nextStarted(form).getComponent().getClassName());
		assertTrue(form.isFinishing());
	}

	/** Empty and invalid emails get their alerts; an unknown one the server's message, and OK stays. */
	@Test
	public void badOrUnknownEmailStaysOnTheForm() throws Exception {
		ForgotPasswordActivity form = openFromLogin();

		assertEquals(form.getString(R.string.alert_please_enter_email_address), submit(form, ""));
		// "ann@example" has no dot after the @, so it gets the invalid-email alert.
		assertEquals(form.getString(R.string.alert_please_enter_valid_email_address), submit(form, "ann@example"));
		assertEquals("No account found for this email", submit(form, "ann@example.com"));
		ok();
		// A null here means no activity was started after OK.
		assertNull(nextStarted(form));
		assertFalse(form.isFinishing());
	}
}
