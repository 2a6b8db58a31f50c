package com.application.sportscapping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import webservicestub.WebServiceStub;

/**
 * Runs each test under Robolectric, the app's host, against a fresh web service stand-in on
 * 127.0.0.1, with the server setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerBackedTest {

	protected WebServiceStub server;

	@Before
	public void startServer() {
		server = WebServiceStub.start(0);
		System.setProperty("sportscapping.server", server.getBaseUrl());
		// Each AsyncTask runs at once on the calling thread, so a request has been answered
		// when the main looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("sportscapping.server");
	}

	/** Starts, resumes and shows the activity the way the framework would, then idles. */
	protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The intent of the next activity that the given one started, or null. */
	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Every shown text under the view, in layout order, one line each. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				sb.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
