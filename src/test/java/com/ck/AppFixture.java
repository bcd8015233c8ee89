/*
 * Base class for the app's Robolectric tests. AppServer is started once per test class. Static
 * helpers start screens, tap and type into views, read which screen a screen started, and wait on
 * the main looper for replies posted by background threads. opened and next take the intent off
 * the screen's queue, while awaitOpened only peeks until one arrives. login writes the token into
 * the ck_user preferences under tid.
 */
package com.ck;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import appserver.AppServer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs the app under Robolectric against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFixture {
	@BeforeClass
	public static void startServer() throws Exception {
		AppServer.start();
	}

	public interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps with the server stand-in stopped, as when the network is down. */
	public static void offline(Steps steps) throws Exception {
		// The restart is in finally, so later tests find AppServer running even when the steps
		// fail.
		AppServer.stop();
		try {
			steps.run();
		} finally {
			AppServer.start();
		}
	}

	/** Runs the main looper until the condition holds (background threads post their replies to it). */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// Runs up to 500 rounds of queued main-looper tasks followed by a 20 ms sleep, about ten
		// seconds in all, then fails with "timed out" if the condition still does not hold.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	public static void awaitToast(String text) throws InterruptedException {
		// Only the latest toast is compared, so a matching toast followed by a different one does
		// not count.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup takes the screen through create, start and resume, so its onCreate listeners are
		// in place when this returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** The screen this one started last, or null. */
	public static Intent next(Activity from) {
		// getNextStartedActivity removes the intent it returns, so a second call with no new start
		// gives null.
		return shadowOf(from).getNextStartedActivity();
	}

	public static String opened(Activity from) {
		Intent intent = next(from);
		return intent == null ? null : intent.getComponent().getShortClassName();
	}

	public static void click(Activity screen, int id) {
		// performClick runs the view's click listener directly, with no touch events.
		screen.findViewById(id).performClick();
	}

	/**
	 * Sets the field's text directly, with no key events.
	 */
	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	public static String loadedUrl(Activity screen) {
		// Reads the last URL loaded into the screen's view with id wv, so the screen must have
		// such a view.
		return shadowOf((android.webkit.WebView) screen.findViewById(R.id.wv)).getLastLoadedUrl();
	}

	/** Registers a new user (password "pw") on the server and returns its token. */
	public static String register(String name) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("name", name);
		form.put("password", "pw");
		// Calls AppServer directly instead of going through the app's screens; the reply is a map,
		// and its "tid" entry is returned.
		return (String) ((Map<?, ?>) AppServer.answer("/user/register", form, 0)).get("tid");
	}

	/** Registers a new user and stores its token as login does; returns the token. */
	public static String login(String name) {
		String tid = register(name);
		// commit writes synchronously, so a screen started right after already finds the token.
		prefs().edit().putString("tid", tid).commit();
		return tid;
	}

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ck_user", Context.MODE_PRIVATE);
	}

	/** Waits for the screen to start another; returns that one's short class name. */
	public static String awaitOpened(Activity from) throws InterruptedException {
		// Peeks without removing, so opened can then take and name the same intent.
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return opened(from);
	}

	public static View parentOf(Activity screen, int id) {
		return (View) screen.findViewById(id).getParent();
	}
}
