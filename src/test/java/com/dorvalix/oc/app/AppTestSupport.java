package com.dorvalix.oc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** Helpers for the tests: waiting for the app's real threads, and talking to the replacement server. */
public final class AppTestSupport {
	private static final Random RANDOM = new Random();

	private AppTestSupport() {
	}

	/**
	 * On SDK 35 Robolectric's ActivityThread has no system context, which LocalActivityManager
	 * (HomeMain, MoreGroup) reaches through the SDK-sandbox activity check: that flag is turned off.
	 */
	public static void prepareHost() {
		final FeatureFlags flags = new FeatureFlagsImpl();
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", Proxy.newProxyInstance(FeatureFlags.class.getClassLoader(),
				new Class<?>[] { FeatureFlags.class }, (proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext")
						? Boolean.FALSE : method.invoke(flags, args)));
	}

	/** Runs the main looper until the condition holds; the app's AsyncTasks and timers run on real threads. */
	public static void waitUntil(String what, BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next activity that the app starts, and checks its class. */
	public static Intent nextStarted(Class<? extends Activity> expected, long timeoutMs) {
		final Intent[] found = new Intent[1];
		waitUntil(expected.getSimpleName() + " to start", () -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMs);
		assertEquals(expected.getName(), found[0].getComponent().getClassName());
		return found[0];
	}

	/** Starts the activity that an intent of the app names, as the system would. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A fresh phone number for a new account. */
	public static String newAccount() {
		return "13" + (100000000 + RANDOM.nextInt(899999999));
	}

	/** Posts a request straight to the replacement server, as the app does (no head). */
	public static JSONObject post(String endpoint, JSONObject body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://server.example/1.3/" + endpoint).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		return new JSONObject(read(c.getInputStream()));
	}

	/** What the replacement server holds now. */
	public static JSONObject dump() throws Exception {
		return new JSONObject(read(new URL("http://server.example/__dump").openStream()));
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
