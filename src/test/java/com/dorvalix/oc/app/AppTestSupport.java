/*
 * Supports the Robolectric UI tests. prepareHost and freshDevice reset device state, and
 * startLogin, typeAndLogin and loginFromStart drive the real screens. waitUntil, nextStarted and
 * open act for the system: they pump the main looper while the app's threads work and build each
 * activity the app asks to start. post, register, relate and dump talk to the replacement server
 * directly, and lastRequest reads its log, so tests can set up data without the UI and check what
 * the app sent. The remaining helpers find rows, read texts, and simulate menus, pickers, pulls
 * and touches.
 */
package com.dorvalix.oc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.dorvalix.oc.custom.view.TitleCustom;
import com.dorvalix.oc.thread.async.MyAsyncThread;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** Helpers for the tests: waiting for the app's real threads, and talking to the replacement server. */
public final class AppTestSupport {
	/**
	 * One shared, unseeded generator, so each run gets different accounts from newAccount.
	 */
	private static final Random RANDOM = new Random();

	private AppTestSupport() {
	}

	/**
	 * On SDK 35 Robolectric's ActivityThread has no system context, which LocalActivityManager
	 * (HomeMain, MoreGroup) reaches through the SDK-sandbox activity check: that flag is turned off.
	 */
	public static void prepareHost() {
		final FeatureFlags flags = new FeatureFlagsImpl();
		// Swaps the static Flags.FEATURE_FLAGS for a proxy that answers false for
		// sandboxActivitySdkBasedContext and forwards every other flag to a real FeatureFlagsImpl,
		// so other flags keep their defaults.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", Proxy.newProxyInstance(FeatureFlags.class.getClassLoader(),
				new Class<?>[] { FeatureFlags.class }, (proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext")
						? Boolean.FALSE : method.invoke(flags, args)));
		// a load that an earlier test left running would make every later load wait for its dialog
		MyAsyncThread.CHECK_ASYNCTHREAD = true;
	}

	/**
	 * As a person on a fresh device: starts the app (Logo), types the account and password into
	 * Login, and returns the HomeMain that the login opens, once the first page's load (whose dialog
	 * covers the tab bar) has ended.
	 */
	public static HomeMain loginFromStart(String account, String password) {
		freshDevice();
		typeAndLogin(startLogin(), account, password);
		// The longer timeout allows for the login request that must finish before HomeMain starts.
		HomeMain home = open(HomeMain.class, nextStarted(HomeMain.class, 15000));
		loaded(15000);
		return home;
	}

	/** A device without a saved account or password (prepareHost included). */
	public static void freshDevice() {
		prepareHost();
		// commit, not apply, so the clear is written before the test goes on.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
		// delete just returns false for a missing file, so this also works on a first run.
		new File(RuntimeEnvironment.getApplication().getFilesDir(), "pwd.bak").delete();
	}

	/** Starts the app (Logo) and opens the Login that it starts. */
	public static Login startLogin() {
		// setup takes Logo through its start-up, after which Logo starts Login itself, and
		// nextStarted picks up that intent.
		Robolectric.buildActivity(Logo.class).setup();
		return open(Login.class, nextStarted(Login.class, 6000));
	}

	/** Types the account and password into Login and taps its login button. */
	public static void typeAndLogin(Login login, String account, String password) {
		((TextView) login.findViewById(R.id.login_edit_account)).setText(account);
		((TextView) login.findViewById(R.id.login_edit_pwd)).setText(password);
		login.findViewById(R.id.login_btn_sub).performClick();
	}

	/** Registers an account straight on the server and returns its user id. */
	public static String register(String account, String password, String name) throws Exception {
		// The register response must have status 200; the user id is then read from the data of a
		// follow-up login.
		assertEquals(200, post("register.php", new JSONObject().put("account", account).put("password", password).put("username", name)).getInt("responseStatus"));
		return post("login.php", new JSONObject().put("account", account).put("password", password)).getJSONObject("data").getString("UserID");
	}

	/** Posts a request as the given user, as the app's head would name him. */
	public static JSONObject post(String endpoint, JSONObject body, String userId) throws Exception {
		// head is put into the body the caller passed, so that JSONObject is changed in place.
		return post(endpoint, body.put("head", new JSONObject().put("userId", userId)));
	}

	/** Runs the main looper until the condition holds; the app's AsyncTasks and timers run on real threads. */
	public static void waitUntil(String what, BooleanSupplier condition, long timeoutMs) {
		// Wall-clock time is used because the app's threads run in real time, not on Robolectric's
		// clock.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// idle runs every task queued on the main looper, including posts from the app's
			// worker threads, before the condition is tested.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is checked after the condition, so a condition that becomes true at the
			// last idle still passes.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				// The 20 ms pause lets the worker threads make progress between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next activity that the app starts, and checks its class. */
	public static Intent nextStarted(Class<? extends Activity> expected, long timeoutMs) {
		Intent found = nextStarted(expected.getSimpleName() + " to start", timeoutMs);
		// getNextStartedActivity removes the intent from the queue, so an unexpected class fails
		// here instead of being silently skipped.
		assertEquals(expected.getName(), found.getComponent().getClassName());
		return found;
	}

	/** Waits for the next activity that the app starts, of any class (a system screen such as a picker). */
	public static Intent nextStarted(String what, long timeoutMs) {
		final Intent[] found = new Intent[1];
		// A lambda can capture only effectively final locals, so the intent is stored in a
		// one-element array; each poll takes one intent off Robolectric's queue.
		waitUntil(what, () -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMs);
		return found[0];
	}

	/** Starts the activity that an intent of the app names, as the system would. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup runs the new activity through create, start, postCreate, resume and visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the load that MyAsyncThread shows its dialog for. */
	public static void loaded(long timeoutMs) {
		// CHECK_ASYNCTHREAD is true when no MyAsyncThread load is running, which is the state
		// prepareHost also sets.
		waitUntil("the load to end", () -> MyAsyncThread.CHECK_ASYNCTHREAD, timeoutMs);
	}

	/** A relation admin -> exec, requested and agreed straight on the server. */
	public static void relate(String admin, String exec) throws Exception {
		// admin sends the request with exec in a one-element friendId array; exec then answers
		// that admin with status 1.
		assertEquals(200, post("friend_add.php", new JSONObject().put("friendId", new JSONArray().put(exec)), admin).getInt("responseStatus"));
		assertEquals(200, post("friend_update.php", new JSONObject().put("friendId", admin).put("status", 1), exec).getInt("responseStatus"));
	}

	/** The server's task of that admin with that title: his own (PtaskID "0") or a CC copy (PtaskID = its task). */
	public static JSONObject task(String admin, String title, String ptaskId) throws Exception {
		JSONArray tasks = dump().getJSONArray("tasks");
		for (int i = 0; i < tasks.length(); i++) {
			JSONObject t = tasks.getJSONObject(i);
			// The first match in the dump wins, so tasks that share admin, title and PtaskID are
			// not told apart.
			if (t.getString("AdminID").equals(admin) && t.getString("TaskName").equals(title) && t.getString("PtaskID").equals(ptaskId)) {
				return t;
			}
		}
		throw new AssertionError("no task " + title + " / " + ptaskId);
	}

	/** A task time that many hours from now, as the app writes it. */
	public static String inHours(int hours) {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.HOUR_OF_DAY, hours);
		// Seconds are always written as 00 and HH is the 24-hour clock: at 14:37:52, hours 2 gives
		// 16:37:00, and at 23:10 it rolls over to 01:10:00 on the next day's date.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(time.getTime());
	}

	/** ArrangeWork's row of that member, tapped: the ArrangeWorkDetails it opens, loaded. */
	public static ArrangeWorkDetails arrangeWorkDetails(String name) {
		// The wait covers both ArrangeWork building its adapter and the member appearing in it.
		waitUntil("the members", () -> ArrangeWork.instance.adapter != null && find(ArrangeWork.instance.adapter, name) >= 0, 10000);
		BaseAdapter members = ArrangeWork.instance.adapter;
		// A row view newly drawn by the adapter, not the one on screen, has its select button
		// clicked.
		members.getView(find(members, name), null, null).findViewById(R.id.list_personal_btn_select).performClick();
		ArrangeWorkDetails details = open(ArrangeWorkDetails.class, nextStarted(ArrangeWorkDetails.class, 3000));
		waitUntil("the task list", () -> details.adapter != null, 10000);
		return details;
	}

	/** MyWork's row of that admin, tapped: the MyWorkDetails it opens, loaded. */
	public static MyWorkDetails myWorkDetails(HomeMain home, String name) {
		// The MyWork tab is opened first, so its list is the one that loads.
		home.findViewById(R.id.home_btn_bar_myWork).performClick();
		waitUntil("the admins", () -> MyWork.instance.adapter != null && find(MyWork.instance.adapter, name) >= 0, 10000);
		BaseAdapter admins = MyWork.instance.adapter;
		admins.getView(find(admins, name), null, null).findViewById(R.id.list_personal_btn_select).performClick();
		MyWorkDetails details = open(MyWorkDetails.class, nextStarted(MyWorkDetails.class, 3000));
		waitUntil("the task list", () -> details.adapter != null, 10000);
		return details;
	}

	/** Taps a task row: the EventsDetails it opens, loaded. */
	public static EventsDetails details(BaseAdapter tasks, int position) {
		tasks.getView(position, null, null).findViewById(R.id.list_events_btn_press).performClick();
		EventsDetails details = open(EventsDetails.class, nextStarted(EventsDetails.class, 3000));
		// The task counts as loaded only once its type is known and the header shows its name, so
		// a header still showing another task is not accepted.
		waitUntil("the task", () -> details.detailsInfo != null && details.detailsInfo.getEventsType() != null
				&& shown(details, R.id.events_details_text_head).equals(details.detailsInfo.getTaskName()), 10000);
		return details;
	}

	/** The position of the person's row (by the name it shows) in a people list, or -1. */
	public static int find(BaseAdapter adapter, String name) {
		for (int i = 0; i < adapter.getCount(); i++) {
			// Calling equals on name keeps a null row text from throwing; the first matching row
			// wins.
			if (name.equals(text(adapter, i, R.id.list_personal_text_name))) {
				return i;
			}
		}
		return -1;
	}

	/** The text of a view in the row that the adapter draws for that position. */
	public static String text(BaseAdapter adapter, int position, int id) {
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
	}

	/** The row view the list's adapter draws for a position (after the list's headers). */
	public static View row(ListView list, int position) {
		// Headers come first in the list's adapter, so with one header, position 0 draws adapter
		// item 1.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	/** The text that the screen's text view shows. */
	public static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text that a text view inside that view shows. */
	public static String shown(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Opens the task's menu from the title bar and taps an item. */
	public static void menu(EventsDetails details, int position) {
		((TitleCustom) details.findViewById(R.id.events_details_titleBar)).btn_right.performClick();
		pickFromMenu(position);
	}

	/** Taps an item of the popup grid menu that is showing. */
	public static void pickFromMenu(int position) {
		// The latest popup window is taken to be the grid menu that was just opened.
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menuGridChange);
		// position is passed both as the position and as the row id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** Picks the date and then the time in the screen's pickers behind that button. */
	public static void pickDateTime(Activity screen, int button, Calendar at) {
		screen.findViewById(button).performClick();
		// Right after the click the date picker is the latest dialog; once it is confirmed and the
		// looper idles, the time picker replaces it.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle lets the date picker's callback open the time picker before that picker is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A fresh phone number for a new account. */
	public static String newAccount() {
		// Gives an 11-digit number starting with 13: nextInt adds 0 to 899999998, so the suffix
		// runs from 100000000 to 999999998 and always has nine digits.
		return "13" + (100000000 + RANDOM.nextInt(899999999));
	}

	/** Posts a request straight to the replacement server, as the app does (no head). */
	public static JSONObject post(String endpoint, JSONObject body) throws Exception {
		// setDoOutput turns the request into a POST, and the body is sent as UTF-8 JSON to the
		// replacement server's /1.3/ path.
		HttpURLConnection c = (HttpURLConnection) new URL("http://server.example/1.3/" + endpoint).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		// A status of 400 or above makes getInputStream throw, which fails the test.
		return new JSONObject(read(c.getInputStream()));
	}

	/** What the replacement server holds now. */
	public static JSONObject dump() throws Exception {
		return new JSONObject(read(new URL("http://server.example/__dump").openStream()));
	}

	/** A finger that pulls the list down from its top and lets go. */
	public static void pull(ListView list) {
		touch(list, MotionEvent.ACTION_DOWN, 10, 5);
		// Moves run from y 25 to 1005 in 70-pixel steps, 15 moves in all, before the finger lifts
		// at the same height.
		for (int y = 25; y <= 1005; y += 70) {
			touch(list, MotionEvent.ACTION_MOVE, 10, y);
		}
		touch(list, MotionEvent.ACTION_UP, 10, 1005);
	}

	public static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// The event is returned to the pool once the view has handled it.
		e.recycle();
	}

	/** The replacement server's log line of the app's last request to the endpoint (as "POST https://host/1.3/..."). */
	public static String lastRequest(String endpoint) throws Exception {
		String last = null;
		// The log path is relative to the directory the tests run in.
		for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("target/net/server.log"))) {
			// Lines for the tests' own direct posts are skipped, so only the app's requests count;
			// the last matching line wins, and null means the app never called the endpoint.
			if (line.contains("/1.3/" + endpoint) && !line.contains("//server.example/")) {
				last = line;
			}
		}
		return last;
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// read returns -1 at end of stream, and the loop also stops on 0.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		// The bytes are decoded only after all of them are read, so a multi-byte character split
		// across two buffers stays intact.
		return out.toString("UTF-8");
	}
}
