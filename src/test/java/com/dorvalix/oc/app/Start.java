/*
 * Launches the app from its first screen under Robolectric and, for eight seconds, follows each
 * activity it starts, printing every screen reached.
 */
package com.dorvalix.oc.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does (MyApplication and Logo from the manifest) under Robolectric,
 * against the replacement server, and prints the screen it reaches. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		AppTestSupport.prepareHost();
		Robolectric.buildActivity(Logo.class).setup();
		System.out.println("[start] Logo");
		// The loop runs on wall-clock time and sleeps between polls, so background work gets real
		// time to post results back to the main looper.
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				// getNextStartedActivity consumes the intent, so each screen is built once and the
				// chain is followed one hop per poll.
				Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup();
				System.out.println("[start] -> " + next.getComponent().getShortClassName());
			}
			Thread.sleep(50);
		}
	}
}
