/*
 * Drives the app under Robolectric against the host that prepareHost readies. setUp registers two
 * accounts, A and B, and relates them. Each test logs B in, builds PushService as the system
 * would, and waits until dump() lists B's device under "push". A then acts through the server, and
 * the test waits for the popups, badges, overlays and notices that follow. The app keeps state in
 * statics (PushService.arrayList, the TAG_PUSH flags, HomeMain.download, Config paths), so setUp
 * resets them and tearDown destroys the service. The helpers search the views held by the shadow
 * window manager, because popups and overlays are added there rather than to an activity.
 */
package com.dorvalix.oc.app;

import static com.dorvalix.oc.app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvalix.oc.adapterinfo.UserInfo;
import com.dorvalix.oc.app.widget.ReloginWindows;
import com.dorvalix.oc.broadcast.MessageReceiver;
import com.dorvalix.oc.logic.Config;
import com.dorvalix.oc.push.PushService;
import com.dorvalix.oc.safe.UserData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Push: B's PushService, started by HomeMain after the login, gets what A does on the server, and
 * MessageReceiver shows it; the overlays for 101, 102 and an offered update.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every MediaPlayer the app creates, in creation order, is collected here by the create
	 * listener set in setUp; playing() scans this list.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	/**
	 * Built by loginB or the boot test and destroyed in tearDown; a test that destroys it itself
	 * sets it to null so it is not destroyed twice.
	 */
	private ServiceController<PushService> service;
	/**
	 * The ids that register returned for A and B, B's account name, and the ANDROID_ID value that
	 * the push server keys B's connection by.
	 */
	private String a, b, accountB, device;

	@Before
	public void setUp() throws Exception {
		prepareHost();
		// what an earlier test may have left in the app's statics: a queued voice, a detail screen in front
		PushService.arrayList.clear();
		PushService.TAG_EXECUTING = false;
		MessageReceiver.vibrate = null;
		ArrangeWorkDetails.TAG_PUSH = MyWorkDetails.TAG_PUSH = MoreGroup.TAG_PUSH = EventsDetails.TAG_PUSH = false;
		// Every clip the shadow player opens reports a 2000 ms duration with no preparation delay,
		// so a voice clip plays; the voice test swaps this provider for its later cases.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		accountB = newAccount();
		a = register(newAccount(), "secret1", "Ann");
		b = register(accountB, "secret1", "Bob");
		// A asks for B and B answers with status 1, which gives B the single MyWork row (A) that
		// newTaskReachesBWithoutRefresh waits for.
		post("friend_add.php", new JSONObject().put("friendId", b), a);
		post("friend_update.php", new JSONObject().put("friendId", a).put("status", 1), b);
		// The device id is derived from the account, so each test's B has its own key under
		// "push"; the boot test checks that this value is saved as deviceID.
		device = "b-" + accountB;
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device);
	}

	@After
	public void tearDown() {
		// Null when the test never started the service or already destroyed it.
		if (service != null) {
			service.destroy();
		}
		// A static that outlives the test, so it is set back to "0" for the next one.
		HomeMain.download = "0";
	}

	@Test
	public void newTaskReachesBWithoutRefresh() throws Exception {
		HomeMain home = loginB();
		home.findViewById(R.id.home_btn_bar_myWork).performClick();
		// Opening MyWork and waiting for its one row first lets the test check that both the tab
		// badge and the row count start hidden, so a later visible "1" can only come from the
		// push.
		waitUntil("B's MyWork list", () -> MyWork.instance.adapter != null && MyWork.instance.adapter.getCount() == 1, 10000);
		final TextView badge = (TextView) home.findViewById(R.id.home_text_myWork);
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(View.GONE, row(R.id.list_personal_text_num).getVisibility());

		// Only the server is told; nothing in the app refreshes, so the badge and the row must
		// change from the pushed message alone.
		createTask("Report");
		waitUntil("the badge", () -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("1"), 10000);
		waitUntil("A's row to count the new task", () -> row(R.id.list_personal_text_num).getText().toString().equals("1")
				&& row(R.id.list_personal_text_num).getVisibility() == View.VISIBLE, 10000);
		assertTrue(shown(R.id.popup_msg_text, "Ann gave you a task: Report"));
		// Handling the push also records the sender's id in HomeMain.userId.
		assertEquals(a, HomeMain.userId);
		// sound mode 0: the default notification and a short vibration
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void bootStartsThePushServiceOfASavedUserWhoseMessagesShowInTheSystemNotice() throws Exception {
		// one files folder on a device; under Robolectric each static path keeps the folder of the test that loaded its class
		Config.userDataPath = UserData.USER_PATH;
		// Logging in starts services; the loop below drains them so the one read after the
		// broadcast is the one the boot started.
		loginFromStart(accountB, "secret1");
		while (shadowOf(app).getNextStartedService() != null) {
		}
		// With these prefs cleared, the deviceID checked below must have been written again by the
		// boot path.
		app.getSharedPreferences("DemoPushService", Context.MODE_PRIVATE).edit().clear().commit();
		// the device restarts: no screen of the app runs in the new process
		HomeMain.instance = null;
		UserInfo.userID = "0";
		// The boot broadcast has to find B's saved login by itself, because no screen and no user
		// id remain.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// A one-element array lets the lambda hand the intent it found back to the test.
		final Intent[] started = new Intent[1];
		waitUntil("the service to start", () -> (started[0] = shadowOf(app).getNextStartedService()) != null, 5000);
		assertEquals(PushService.class.getName(), started[0].getComponent().getClassName());
		assertEquals(device, app.getSharedPreferences("DemoPushService", Context.MODE_PRIVATE).getString("deviceID", null));

		// startCommand(0, 1) passes flags 0 and start id 1, as on a first start.
		service = Robolectric.buildService(PushService.class, started[0]).create().startCommand(0, 1);
		waitUntil("B's push connection", this::connected, 10000);
		createTask("Boot report");
		final View[] notice = new View[1];
		// With no activity running, the message shows as a window-manager overlay; its first
		// button opens HomeMain.
		waitUntil("the system notice", () -> (notice[0] = windowShowing("Ann gave you a task: Boot report")) != null, 10000);
		notice[0].findViewById(R.id.alert_dialog_btn01).performClick();
		open(HomeMain.class, nextStarted(HomeMain.class, 5000));
		// Opening HomeMain from the notice restores B as the logged-in user.
		assertEquals(b, UserInfo.userID);
	}

	@Test
	public void voiceReminderPlaysTheDownloadedClip() throws Exception {
		// The task exists before B logs in, so the reminder refers to a task already in B's lists.
		String task = createTask("Call");
		loginB();
		byte[] clip = read(app.getAssets().open("alert.amr"));
		// remindType 1 with one taskSound record: the clip as Base64 without line breaks and a
		// recordLength of 1.
		post("send_message.php", new JSONObject().put("taskId", task).put("remindType", 1).put("taskSound", new JSONArray()
				.put(new JSONObject().put("recordData", Base64.encodeToString(clip, Base64.NO_WRAP)).put("recordLength", 1))), a);

		waitUntil("the voice popup", () -> shown(R.id.popup_msg_text, "Ann sent a voice reminder: Call"), 15000);
		// HomeMain.recordFile holds the clip's URL; its last path segment names the file saved
		// under Config.audioDownloadPath, and both the file and the URL must give back exactly the
		// bytes that were sent.
		String url = HomeMain.recordFile;
		File file = new File(Config.audioDownloadPath + url.substring(url.lastIndexOf('/') + 1));
		assertArrayEquals(clip, Files.readAllBytes(file.toPath()));
		assertArrayEquals(clip, read(new URL(url).openStream()));
		// Playing means a player whose data source is that file is in the STARTED state; the 2000
		// ms duration from setUp keeps it there long enough to be seen.
		waitUntil("the clip to play", () -> playing(file.getPath()), 5000);
		assertEquals(task, HomeMain.taskId);

		// a clip shorter than a second: its popup goes in time; one that does not decode: its popup still shows
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		remind(createTask("Write"), clip);
		waitUntil("the short clip's popup", () -> shown(R.id.popup_msg_text, "Ann sent a voice reminder: Write"), 15000);
		waitUntil("the short clip's popup to go", () -> !shown(R.id.popup_msg_text, "Ann sent a voice reminder: Write"), 10000);
		// Without a MediaInfo the shadow player has nothing to play; the last wait checks only
		// that the popup still appears.
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		remind(createTask("Read"), clip);
		waitUntil("the popup of the clip that does not decode", () -> shown(R.id.popup_msg_text, "Ann sent a voice reminder: Read"), 15000);
	}

	/**
	 * Sends A's voice reminder for a task with the clip as its only record, in the same shape as
	 * the first reminder of the voice test.
	 */
	private void remind(String task, byte[] clip) throws Exception {
		post("send_message.php", new JSONObject().put("taskId", task).put("remindType", 1).put("taskSound", new JSONArray()
				.put(new JSONObject().put("recordData", Base64.encodeToString(clip, Base64.NO_WRAP)).put("recordLength", 1))), a);
	}

	@Test
	public void afterLogoutBReceivesNothing() throws Exception {
		HomeMain home = loginB();
		home.findViewById(R.id.home_btn_bar_more).performClick();
		More.instance.findViewById(R.id.more_btn_selfInfo).performClick();
		// Logging out is reached through More, its self-info button and the PersonalInformation
		// page inside MoreGroup, and then confirmed in the dialog.
		MoreGroup group = open(MoreGroup.class, nextStarted(MoreGroup.class, 5000));
		group.getLocalActivityManager().getActivity("PersonalInformation").findViewById(R.id.more_personal_btn_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_btn01).performClick();
		nextStarted(Login.class, 10000);

		// Logging out must stop PushService; the stop intent names it.
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(PushService.class.getName(), stopped.getComponent().getClassName());
		// The test destroys the controller itself, as the system would after the stop, and clears
		// the field so tearDown skips it.
		service.destroy();
		service = null;
		waitUntil("B's push connection to close", () -> !connected(), 10000);
		createTask("Late");
		// A fixed 1.5 s pause (waitUntil allows 3 s) gives a stray push time to arrive before the
		// test asserts that none did.
		long end = System.currentTimeMillis() + 1500;
		waitUntil("a moment", () -> System.currentTimeMillis() > end, 3000);
		assertFalse(shown(R.id.popup_msg_text, "Ann gave you a task: Late"));
		// HomeMain.taskId would hold the new task's id if a push for it had been handled.
		assertNotEquals(taskOf("Late"), HomeMain.taskId);
	}

	@Test
	public void updateReloginAndVersionOverlays() throws Exception {
		// a build between the server's minimum and its current version: the update is offered at the login
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.5";
		// The apk download below ends up in a file that the installer intent points to; external
		// storage is reported as mounted for it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		typeAndLogin(startLogin(), accountB, "secret1");
		waitUntil("the update offer", () -> shown(R.id.windows_info_msg, app.getString(R.string.update_alert01)), 15000);
		click(R.id.windows_info_btn_right, app.getString(R.string.skip));
		open(HomeMain.class, nextStarted(HomeMain.class, 5000));
		// the first list load offers it again; "update now" downloads the server's apk for the installer
		waitUntil("the offer after the list", () -> shown(R.id.windows_info_msg, app.getString(R.string.update_alert01)), 10000);
		// The progress bar sits in the same overlay as the message and is kept so the test can
		// check it after the download.
		ProgressBar progress = (ProgressBar) find(R.id.windows_info_msg, app.getString(R.string.update_alert01)).getRootView()
				.findViewById(R.id.windows_info_bar);
		click(R.id.windows_info_btn_left, app.getString(R.string.update_now));
		Intent install = nextStarted("the installer", 15000);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The apk address is asked of about_us.php with param apkUrl; its bytes must equal the
		// file that the installer intent names.
		String apkUrl = post("about_us.php", new JSONObject().put("param", "apkUrl")).getJSONObject("data").getString("htmlStr");
		byte[] apk = read(new URL(apkUrl).openStream());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// the address and the apk came over https (the server's log, target/net/server.log)
		String log = new String(Files.readAllBytes(new File("target/net/server.log").toPath()), "UTF-8");
		assertTrue(log.contains("POST https://mobile.example/1.3/about_us.php"));
		assertTrue(log.contains("GET https://server.example" + new URL(apkUrl).getPath()));
		// Max and progress both equal the apk's byte count, so the bar followed the whole
		// download.
		assertEquals(apk.length, progress.getMax());
		assertEquals(apk.length, progress.getProgress());
		assertFalse(shown(R.id.windows_info_msg, app.getString(R.string.update_alert01)));

		// B logs in on another device: this one's next request gets 102, the relogin overlay
		post("login.php", new JSONObject().put("account", accountB).put("password", "secret1")
				.put("head", new JSONObject().put("token", "elsewhere")));
		// Any request now meets the superseded session; opening MyWork sends one.
		HomeMain.instance.findViewById(R.id.home_btn_bar_myWork).performClick();
		waitUntil("the relogin overlay", () -> shown(R.id.alert_dialog_btn01, app.getString(R.string.relogin)), 10000);
		click(R.id.alert_dialog_btn01, app.getString(R.string.relogin));
		Intent relogin = nextStarted(HomeMain.class, 5000);
		// The relogin button starts HomeMain with RELOGIN_TAG set to RELOGIN_VALUES.
		assertEquals(ReloginWindows.RELOGIN_VALUES, relogin.getIntExtra(ReloginWindows.RELOGIN_TAG, 0));
		assertFalse(shown(R.id.alert_dialog_btn01, app.getString(R.string.relogin)));
		// HomeMain opens Login; the login there makes this device B's again, and his lists load without the overlay
		assertTrue(Robolectric.buildActivity(HomeMain.class, relogin).create().get().isFinishing());
		click(R.id.windows_info_btn_right, app.getString(R.string.skip)); // the offer that the same load showed
		typeAndLogin(open(Login.class, nextStarted(Login.class, 5000)), accountB, "secret1");
		waitUntil("the update offer", () -> shown(R.id.windows_info_msg, app.getString(R.string.update_alert01)), 15000);
		click(R.id.windows_info_btn_right, app.getString(R.string.skip));
		// After the new login, MyWork loads its one row and no relogin overlay appears, so the
		// session is B's again.
		open(HomeMain.class, nextStarted(HomeMain.class, 5000)).findViewById(R.id.home_btn_bar_myWork).performClick();
		waitUntil("B's MyWork list", () -> MyWork.instance.adapter != null && MyWork.instance.adapter.getCount() == 1, 10000);
		assertFalse(shown(R.id.alert_dialog_btn01, app.getString(R.string.relogin)));

		// a build below the server's minimum, session restored: the list load gets 101, the version overlay
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.8.0";
		// Logo is the launch screen; with the saved login it starts HomeMain, whose list load is
		// what gets 101.
		Robolectric.buildActivity(Logo.class).setup();
		open(HomeMain.class, nextStarted(HomeMain.class, 6000));
		waitUntil("the version overlay", () -> shown(R.id.windows_info_msg, app.getString(R.string.update_alert02)), 10000);
	}

	/** B logs in from the start on his device; the PushService that HomeMain starts is created as the system would. */
	private HomeMain loginB() throws Exception {
		HomeMain home = loginFromStart(accountB, "secret1");
		Intent started;
		// Skips intents for other services; the loop ends with null if PushService was never
		// started, which the assert reports.
		while ((started = shadowOf(app).getNextStartedService()) != null
				&& !started.getComponent().getClassName().equals(PushService.class.getName())) {
		}
		assertNotNull("PushService started after the login", started);
		service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
		// The test goes on only once the server holds B's push connection, so anything A does
		// afterwards is pushed.
		waitUntil("B's push connection", this::connected, 10000);
		return home;
	}

	/**
	 * B counts as connected while the "push" object of dump() has his device id as a key; JSON
	 * errors become assertion failures so the method can be used as a lambda.
	 */
	private boolean connected() {
		try {
			return dump().getJSONObject("push").has(device);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * A creates a task for B with fixed due and remind times and gets back the TaskID that the
	 * server assigned.
	 */
	private String createTask(String title) throws Exception {
		return post("tasks_add.php", new JSONObject().put("friendId", b).put("title", title).put("content", "by Friday")
				.put("taskTime", "2030-01-10 17:00").put("remindTime", "2030-01-10 16:00"), a).getJSONObject("data").getString("TaskID");
	}

	/**
	 * Finds a task id by its title in the "tasks" of dump(); returns null when no title matches.
	 */
	private String taskOf(String title) throws Exception {
		JSONArray tasks = dump().getJSONArray("tasks");
		for (int i = 0; i < tasks.length(); i++) {
			if (tasks.getJSONObject(i).getString("TaskName").equals(title)) {
				return tasks.getJSONObject(i).getString("TaskID");
			}
		}
		return null;
	}

	/** A view of the first row of B's MyWork list, as its adapter draws it. */
	private TextView row(int id) {
		// The adapter draws row 0 afresh into a throwaway parent, so the test sees current data
		// even before the list lays itself out.
		return (TextView) MyWork.instance.adapter.getView(0, null, new FrameLayout(app)).findViewById(id);
	}

	/** The views the app has added to the window manager (popups and overlays). */
	private List<View> windows() {
		// Popups and overlays are added through the window manager, so the shadow's view list is
		// where they are found.
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	/** The overlay that shows a text view with that text, or null. */
	private View windowShowing(String text) {
		// Returns the window's root view rather than the text view, so a caller can reach the
		// buttons next to the text.
		for (View w : windows()) {
			ArrayList<View> found = new ArrayList<View>();
			w.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				return w;
			}
		}
		return null;
	}

	private boolean shown(int id, String text) {
		return find(id, text) != null;
	}

	/**
	 * Only the first view with that id in each window is checked, and its whole text must match;
	 * the first window that matches wins.
	 */
	private TextView find(int id, String text) {
		for (View w : windows()) {
			View v = w.findViewById(id);
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
				return (TextView) v;
			}
		}
		return null;
	}

	private void click(int id, String text) {
		TextView v = find(id, text);
		assertNotNull(text + " shown", v);
		v.performClick();
	}

	/**
	 * A player is only counted when it is in the STARTED state; one that was only prepared, or has
	 * finished, does not count.
	 */
	private boolean playing(String path) {
		for (MediaPlayer p : players) {
			ShadowMediaPlayer s = shadowOf(p);
			if (DataSource.toDataSource(path).equals(s.getDataSource()) && s.getState() == ShadowMediaPlayer.State.STARTED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies the stream in 8 KB chunks until read reports the end, then closes it.
	 */
	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
