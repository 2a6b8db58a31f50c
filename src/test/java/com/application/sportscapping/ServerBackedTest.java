package com.application.sportscapping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.sportscapping.utils.SessionManager;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import webservicestub.WebServiceStub;

/**
 * Runs each test under Robolectric, the app's host, against a fresh web service stand-in on
 * 127.0.0.1, with the server setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerBackedTest {

	protected WebServiceStub server;
	private HttpServer fixed;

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

	/** Points the app at a server that gives every request the same reply. */
	protected void fixedReply(String body) throws Exception {
		fixed = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		fixed.createContext("/", exchange -> {
			byte[] out = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		fixed.start();
		System.setProperty("sportscapping.server", "http://127.0.0.1:" + fixed.getAddress().getPort() + "/");
	}

	@After
	public void stopFixedReply() {
		if (fixed != null) {
			fixed.stop(0);
		}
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

	/** Test set-up straight against the stand-in: posts the body to app/resource, returns the reply. */
	protected JSONObject post(String app, String resource, String body) throws Exception {
		URL url = new URL(server.getBaseUrl() + "index.php?option=com_api&format=raw&app=" + app
				+ "&resource=" + resource + "&key=YOUR_API_KEY");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			in.transferTo(reply);
		}
		return new JSONObject(reply.toString(StandardCharsets.UTF_8.name()));
	}

	/** Creates an account on the stand-in and returns its user id. */
	protected String signUp(String email, String password) throws Exception {
		return post("auth", "createuser", new JSONObject().put("email", email).put("password", password)
				.put("authtoken", "").put("devicetype", "2").toString()).getString("userID");
	}

	/** Signs a new user up and keeps the session as a login would; returns the user id. */
	protected String logIn(String email) throws Exception {
		String userId = signUp(email, "secret1");
		new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(email, userId);
		return userId;
	}

	/** Records on the stand-in a store purchase of the package, as the app reports one after paying. */
	protected void buy(String userId, String packageId, String sku) throws Exception {
		JSONObject receipt = new JSONObject().put("orderId", "order-" + userId + "-" + packageId)
				.put("productId", sku.toLowerCase()).put("developerPayload", userId + sku)
				.put("purchaseState", 0).put("purchaseToken", "token-" + userId + "-" + packageId);
		JSONObject reply = post("wssportscapping", "androidapppayment", new JSONObject().put("user_id", userId)
				.put("product_id", packageId).put("receipt_data", receipt).put("data_signature", "signature").toString());
		if (reply.optBoolean("error")) {
			throw new IllegalStateException(reply.optString("message"));
		}
	}

	/** The message of the dialog on screen, or null when none shows. */
	protected static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? null
				: ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString();
	}

	/** Taps OK on the dialog on screen, then idles. */
	protected static void ok() {
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The user the stand-in ties a device token to (loginuser records it, logoutuser drops it). */
	@SuppressWarnings("unchecked")
	protected String deviceUser(String token) throws Exception {
		Field devices = WebServiceStub.class.getDeclaredField("devices");
		devices.setAccessible(true);
		return ((Map<String, String>) devices.get(server)).get(token);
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
