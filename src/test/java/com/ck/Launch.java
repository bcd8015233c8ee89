/*
 * Each 50 ms pass does four things: it builds and sets up the screen named by the pending intent,
 * runs the main looper, prints the newest toast if the toast count rose, and takes the next
 * started intent from the application. A new screen or toast resets the quiet timer.
 */
package com.ck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import appserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android does, under Robolectric, its host here: the server stand-in, the
 * application class, then the manifest's launcher screen. Prints each screen that opens and each
 * toast until the app has been quiet for five seconds. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() throws Exception {
		AppServer.start();
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("application: " + app.getClass().getName());
		// This is null when the manifest has no launcher screen; the loop then only idles until
		// the quiet period ends.
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		int toasts = 0;
		// The sleep is in the update clause, so the first pass runs at once.
		for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 5000; Thread.sleep(50)) {
			if (next != null) {
				Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				System.out.println("screen: " + screen.getSimpleName());
				Robolectric.buildActivity(screen, next).setup();
				quiet = System.currentTimeMillis();
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				// When several toasts appear in one pass, only the latest text is printed.
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
				quiet = System.currentTimeMillis();
			}
			next = shadowOf(app).getNextStartedActivity();
		}
	}
}
