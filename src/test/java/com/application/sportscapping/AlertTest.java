/*
 * Checks the pick-alert toggle against the stored session setting. The test stores alerts as on,
 * reaches the alert screen through Account and taps the toggle twice. After each tap the shared
 * SessionManager must hold the flipped value, the reply dialog must show the server's text and the
 * toggle image must change.
 */
package com.application.sportscapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.sportscapping.utils.SessionManager;
import com.application.sportscapping.views.AccountActivity;
import com.application.sportscapping.views.AlertActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class AlertTest extends ServerBackedTest {

	/**
	 * Reads the resource id that Robolectric's shadow records for the drawable the toggle is
	 * showing, so the state can be compared with R.drawable constants.
	 */
	private static int shownImage(AlertActivity alerts) {
		ImageView toggle = alerts.findViewById(R.id.activity_alert_iv_alert);
		return shadowOf(toggle.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Idling the main looper lets the posted reply run and open its dialog before the latest
	 * dialog is read. The tap then presses OK so the next tap starts with no dialog open.
	 */
	private static String tap(AlertActivity alerts) {
		alerts.findViewById(R.id.activity_alert_iv_alert).performClick();
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		String message = ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString();
		dialog.findViewById(R.id.okButton).performClick();
		return message;
	}

	/** The toggle shows the stored state; each tap sends the new one, shows the reply and flips it. */
	@Test
	public void toggleSendsSettingAndFlips() throws Exception {
		logIn("ann@example.com");
		SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
		// The stored value must be set before the alert screen launches, because the first image
		// check expects the active image.
		session.createAlertSession(true);
		AccountActivity account = launch(AccountActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class));
		account.findViewById(R.id.activity_account_ll_alerts).performClick();
		AlertActivity alerts = launch(AlertActivity.class, nextStarted(account));
		assertEquals(R.drawable.ic_toggleactive, shownImage(alerts));

		// The state flips from on to off, so the server's off message is expected and the stored
		// flag must now be false.
		assertEquals("Pick alerts turned off", tap(alerts));
		assertEquals(R.drawable.ic_toggle, shownImage(alerts));
		assertFalse(session.isAlertActive());

		assertEquals("Pick alerts turned on", tap(alerts));
		assertEquals(R.drawable.ic_toggleactive, shownImage(alerts));
		assertTrue(session.isAlertActive());
	}
}
