/*
 * Feeds GCM messages to the app as an ordered RECEIVE broadcast and checks that the receiver
 * starts GCMNotificationIntentService while holding a wake lock. The test runs that service by
 * hand and returns the single notification it posts. notice extracts the intent behind that
 * notification, and the tests use it to open GetPublishPicksActivity. taskBase fakes the running
 * task so that closing the activity can tell a notification launch from one inside the app. List
 * text is read with YourPicksTest.rows.
 */
package com.application.sportscapping;

import static com.application.sportscapping.YourPicksTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.application.sportscapping.pushnotifcations.GCMNotificationIntentService;
import com.application.sportscapping.views.GetPublishPicksActivity;
import com.application.sportscapping.views.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Collections;
import java.util.List;

public class PushTest extends ServerBackedTest {

	/** A GCM message broadcast as GCM delivers it; returns the one notification the app then posts. */
	static Notification arrive(Intent gcm) {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing earlier notifications makes the count below cover only this message.
		notifications.cancelAll();
		// The action and the package category are set the way GCM delivers a message, so the app's
		// receiver matches the broadcast.
		app.sendOrderedBroadcast(gcm.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory("com.application.sportscapping"), null);
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		// The wake lock must be held while the service waits to run and released once handleIntent
		// has finished.
		assertTrue(wakeLock.isHeld());
		// handleIntent runs the service's work synchronously on the test thread.
		Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().handleIntent();
		assertFalse(wakeLock.isHeld());
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		assertEquals(1, posted.size());
		return posted.get(0);
	}

	/**
	 * Packs uid, pid and pickAlert as JSON into the "m" extra and returns the intent the resulting
	 * notification would open.
	 */
	static Intent notice(int uid, int pid, String alert) throws Exception {
		Notification notice = arrive(new Intent().putExtra("m",
				new JSONObject().put("uid", uid).put("pid", pid).put("pickAlert", alert).toString()));
		return shadowOf(notice.contentIntent).getSavedIntent();
	}

	@Test
	public void gcmMessageBecomesAPublishedPicksNotification() throws Exception {
		Notification notice = arrive(new Intent().putExtra("m",
				new JSONObject().put("uid", 7).put("pid", 1).put("pickAlert", "Vic's NFL card is out").toString()));
		assertEquals("Sports Picks", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Vic's NFL card is out", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(GetPublishPicksActivity.class.getName(), open.getComponent().getClassName());
		// The message's uid becomes the userid extra and its pid becomes the pickgroupid extra.
		assertEquals(7, open.getIntExtra("userid", 0));
		assertEquals(1, open.getIntExtra("pickgroupid", 0));
	}

	@Test
	public void deletedMessagesNoticeShowsItsText() {
		// A deleted_messages message still posts a notification; only the fixed start of its text
		// is checked.
		Notification notice = arrive(new Intent().putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		assertTrue(notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Deleted messages on server: "));
	}

	/**
	 * Fakes one running task with GetPublishPicksActivity on top and the given base. A
	 * GetPublishPicksActivity base stands for a launch from a notification, where close goes Home;
	 * a HomeActivity base stands for a launch inside the app, where close only finishes.
	 */
	static void taskBase(Class<?> base) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), base);
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), GetPublishPicksActivity.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	@Test
	public void publishedPicksShownToTheirHolderAndCloseGoesHome() throws Exception {
		String user = logIn("push@example.com");
		// Packages 11 and 14 are bought so that pick groups 1 and 2 both belong to this user.
		buy(user, "11", "vic_nfl_weekend");
		buy(user, "14", "doc_nba_underdogs");
		taskBase(GetPublishPicksActivity.class);
		// setup takes the activity through create, start and resume with the intent from a group 1
		// notification.
		ActivityController<GetPublishPicksActivity> controller = Robolectric.buildActivity(GetPublishPicksActivity.class,
				notice(Integer.parseInt(user), 1, "Vic's picks")).setup();
		ShadowLooper.idleMainLooper();
		GetPublishPicksActivity picks = controller.get();
		String shown = rows(picks, R.id.activity_get_publish_picks_lv);
		assertTrue(shown, shown.startsWith("Vegas Vic\nNFL | ") && shown.contains("Kansas City Chiefs @ Denver Broncos\n-=Top Play=-\n"
				+ "Take: Chiefs -2.5 (-110)\nVic's game of the week.\nTwo units.\n") && shown.contains("Take: Seahawks +4 (-110)"));

		Intent second = notice(Integer.parseInt(user), 2, "The Doctor's picks");
		// The notification intent carries FLAG_ACTIVITY_SINGLE_TOP, so a second notice reaches the
		// open activity instead of starting a new one; pause, newIntent and resume simulate that
		// delivery.
		assertTrue((second.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
		controller.pause().newIntent(second).resume();
		ShadowLooper.idleMainLooper();
		shown = rows(picks, R.id.activity_get_publish_picks_lv);
		// The list is replaced by group 2's picks, with nothing left over from group 1.
		assertTrue(shown, shown.startsWith("The Line Doctor\nNBA | ") && shown.contains("Take: Suns ML (+150)") && !shown.contains("Chiefs"));

		picks.getActionBar().getCustomView().findViewById(R.id.actionbar_login_tv_cancel).performClick();
		Intent next = nextStarted(picks);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(picks.isFinishing());
	}

	@Test
	public void publishedPicksRefusedToOthersAndCloseGoesBackInsideTheApp() throws Exception {
		String user = logIn("other@example.com");
		buy(user, "11", "vic_nfl_weekend");
		taskBase(HomeActivity.class);
		// Group 2 was not bought by this user, who only owns package 11, so the activity refuses
		// it and shows an empty list.
		Intent open = new Intent().putExtra("userid", Integer.parseInt(user)).putExtra("pickgroupid", 2);
		GetPublishPicksActivity picks = launch(GetPublishPicksActivity.class, open);
		assertEquals("You have not purchased these picks", dialogMessage());
		assertEquals("", rows(picks, R.id.activity_get_publish_picks_lv));
		picks.getActionBar().getCustomView().findViewById(R.id.actionbar_login_tv_cancel).performClick();
		// With an in-app task base, close starts nothing and only finishes.
		assertNull(nextStarted(picks));
		assertTrue(picks.isFinishing());
	}
}
