package com.dorvalix.oc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.dorvalix.oc.thread.async.MyAsyncThread;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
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
		// a load that an earlier test left running would make every later load wait for its dialog
		MyAsyncThread.CHECK_ASYNCTHREAD = true;
	}

	/**
	 * As a person on a fresh device: starts the app (Logo), types the account and password into
	 * Login, and returns the HomeMain that the login opens.
	 */
	public static HomeMain loginFromStart(String account, String password) {
		prepareHost();
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
		new File(RuntimeEnvironment.getApplication().getFilesDir(), "pwd.bak").delete();
		Robolectric.buildActivity(Logo.class).setup();
		Login login = open(Login.class, nextStarted(Login.class, 6000));
		((TextView) login.findViewById(R.id.login_edit_account)).setText(account);
		((TextView) login.findViewById(R.id.login_edit_pwd)).setText(password);
		login.findViewById(R.id.login_btn_sub).performClick();
		return open(HomeMain.class, nextStarted(HomeMain.class, 15000));
	}

	/** Registers an account straight on the server and returns its user id. */
	public static String register(String account, String password, String name) throws Exception {
		assertEquals(200, post("register.php", new JSONObject().put("account", account).put("password", password).put("username", name)).getInt("responseStatus"));
		return post("login.php", new JSONObject().put("account", account).put("password", password)).getJSONObject("data").getString("UserID");
	}

	/** Posts a request as the given user, as the app's head would name him. */
	public static JSONObject post(String endpoint, JSONObject body, String userId) throws Exception {
		return post(endpoint, body.put("head", new JSONObject().put("userId", userId)));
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
