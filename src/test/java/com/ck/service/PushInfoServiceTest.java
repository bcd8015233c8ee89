/*
 * Tests the background poll for new articles. A boot broadcast must start PushInfoService. Each
 * refresh must post notification 100 for the newest article after the saved add_time, but only for
 * a logged-in user. Destroying the service must end its poll thread.
 */
package com.ck.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ck.AppFixture;
import com.ck.act.SelectInterestActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class PushInfoServiceTest extends AppFixture {

	@Test
	public void bootStartsThePollWhichNotifiesTheNewestArticleOnceForTheUser() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is handled on the main looper, so the looper is idled before checking
		// which service was started.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PushInfoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		PushInfoService service = Robolectric.buildService(PushInfoService.class).create().get();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		service.refresh();
		assertEquals(0, shadowOf(manager).size());
		login("push1");
		service.refresh();
		Notification notice = shadowOf(manager).getNotification(100);
		assertEquals("周末活动", shadowOf(notice).getContentTitle());
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(SelectInterestActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("c_id", 0));
		// The article's time must be saved as add_time, so the next refresh finds nothing newer
		// and posts nothing, even after the notification is cancelled.
		assertEquals(1700000100L, prefs().getLong("add_time", 0));
		manager.cancelAll();
		service.refresh();
		assertEquals(0, shadowOf(manager).size());
	}

	/**
	 * Counts live threads running code of any PushInfoService nested or anonymous class, which is
	 * how the poll thread is recognised before and after destroy.
	 */
	private static long pollThreads() {
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(PushInfoService.class.getName() + "$"))).count();
	}

	@Test
	public void destroyStopsThePoll() throws Exception {
		long before = pollThreads();
		ServiceController<PushInfoService> service = Robolectric.buildService(PushInfoService.class).create();
		await(() -> pollThreads() == before + 1);
		service.destroy();
		await(() -> pollThreads() == before);
	}
}
