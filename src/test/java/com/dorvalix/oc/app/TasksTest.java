/*
 * Robolectric tests of the task features that drive the real activities and read back what the
 * server stored through post and task. setUp registers three accounts, A, B and C, with A related
 * to both others. Most tests first have A give B tasks through give, which always puts C in copy.
 * Each test then logs in through loginFromStart and reaches screens with arrangeWorkDetails,
 * myWorkDetails and details. Asynchronous loads are awaited by polling with waitUntil or loaded
 * before anything is asserted.
 */
package com.dorvalix.oc.app;

import static com.dorvalix.oc.app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.oc.custom.view.TitleCustom;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Tasks: create (EventsCreate, EventsCC), the two task lists, details, finish / cancel, remind now. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
	/**
	 * a, b and c hold the ids that register returns; accountA to accountC are the login names,
	 * which senderRemindsNowCallsAndTexts also expects as B's dial and SMS number.
	 */
	private String a, b, c, accountA, accountB, accountC;

	/**
	 * Runs before every test, so each test starts with fresh accounts and tasks of its own.
	 */
	@Before
	public void setUp() throws Exception {
		prepareHost();
		// Marks external storage as mounted before any screen starts, so code that checks its
		// state before writing files finds it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// MediaScanner is registered under the media store authority before any screen opens, so
		// framework calls to that authority during the camera launch reach MediaScanner.call.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY).get());
		accountA = newAccount();
		accountB = newAccount();
		a = register(accountA, "secret1", "Ann");
		b = register(accountB, "secret1", "Bob");
		accountC = newAccount();
		c = register(accountC, "secret1", "Cid");
		// Only A is related to the others, so a task A gives Bob leaves Cid as the single CC
		// candidate, as the count of 1 below checks.
		relate(a, b);
		relate(a, c);
	}

	@Test
	public void createSendsTitleContentPicturesAndCc() throws Exception {
		loginFromStart(accountA, "secret1");
		ArrangeWorkDetails list = arrangeWorkDetails("Bob");
		((TitleCustom) list.findViewById(R.id.aw02_titleBar)).btn_right.performClick();
		// createIntent is kept so it can be handed back to the list as the request when the result
		// is delivered at the end.
		Intent createIntent = nextStarted(EventsCreate.class, 3000);
		EventsCreate create = open(EventsCreate.class, createIntent);
		// Neither the new screen nor the list beneath it may be a keyguard-type window.
		assertNotEquals(WindowManager.LayoutParams.TYPE_KEYGUARD, create.getWindow().getAttributes().type);
		assertNotEquals(WindowManager.LayoutParams.TYPE_KEYGUARD, list.getWindow().getAttributes().type);
		((TextView) create.findViewById(R.id.events_create_edit_head)).setText("Fix the roof");
		create.findViewById(R.id.events_create_btn_switch).performClick();
		((TextView) create.findViewById(R.id.events_create_edit_content)).setText("Before the rain");

		// CC: the switch opens EventsCC with the other members
		create.findViewById(R.id.events_create_btn_switch_cc).performClick();
		EventsCC cc = open(EventsCC.class, nextStarted(EventsCC.class, 3000));
		ListView people = (ListView) cc.findViewById(R.id.events_cc_listView);
		// The executor, Bob, is left out of the CC candidates, leaving the one row for Cid.
		assertEquals(1, people.getAdapter().getCount());
		View row = people.getAdapter().getView(0, null, people);
		assertEquals("Cid", ((TextView) row.findViewById(R.id.list_picker_text_name)).getText().toString());
		((CheckBox) row.findViewById(R.id.list_picker_checkBox)).setChecked(true);
		((TitleCustom) cc.findViewById(R.id.events_cc_titleBar)).btn_left.performClick();
		// Leaving the picker through the left title button carries the checked names back, shown
		// in brackets.
		assertEquals("[Cid]", ((TextView) create.findViewById(R.id.events_create_btn_cc)).getText().toString());

		// pictures: the camera writes the file EventsCreate names, the gallery returns a Uri
		create.findViewById(R.id.events_create_btn_attachAdd).performClick();
		// Position 0 of the popup grid starts the camera and position 1 the gallery, as the
		// asserted actions show.
		Intent camera = pickAttachment(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test plays the camera: it writes a red JPEG at the path the EXTRA_OUTPUT Uri names,
		// then returns RESULT_OK with no data, so EventsCreate has to read the picture from the
		// file it named.
		writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.RED);
		shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
		create.findViewById(R.id.events_create_btn_attachAdd).performClick();
		Intent gallery = pickAttachment(1);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File picked = new File(create.getCacheDir(), "picked.jpg");
		writeJpeg(picked, Color.BLUE);
		// Unlike the camera result, the gallery result carries the picked file's Uri as its data.
		shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// There is one bitmap per attachment: one from the camera plus one from the gallery gives
		// 2.
		assertEquals(2, create.bitList.size());

		((TitleCustom) create.findViewById(R.id.events_create_titleBar)).btn_right.performClick();
		// The activity finishes only after the upload, so the wait allows up to 20 seconds.
		waitUntil("the task to be sent", create::isFinishing, 20000);
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		// The result is delivered to the list by hand, with createIntent as the request, and this
		// is what triggers the reload awaited next.
		shadowOf(list).receiveResult(createIntent, Activity.RESULT_OK, null);
		waitUntil("the list to reload", () -> list.adapter != null && list.adapter.getCount() == 1, 10000);
		assertEquals("Fix the roof", text(list.adapter, 0, R.id.list_events_text_name));
		assertEquals(list.getString(R.string.unRead), text(list.adapter, 0, R.id.list_events_text_status));

		// Reads the stored records back: the main task with "0" as the third argument, and then
		// the copy with the main TaskID in that place.
		JSONObject task = task(a, "Fix the roof", "0");
		assertEquals(b, task.getString("ExecutorID"));
		assertEquals("Before the rain", task.getString("TaskContent"));
		assertEquals(2, task.getJSONArray("Picture").length());
		assertEquals(c, task.getJSONArray("ccUsers").getString(0));
		JSONObject copy = task(a, "Fix the roof", task.getString("TaskID"));
		assertEquals(c, copy.getString("ccUserId"));
		JSONObject view = post("task_view.php", new JSONObject().put("taskId", copy.getString("TaskID")), c);
		// Seen from Cid's account through task_view.php, the copy reports EventsType 2.
		assertEquals(2, view.getJSONObject("data").getJSONObject("taskObj").getInt("EventsType"));
	}

	@Test
	public void ccPickerOpensWhenTheMemberListIsGone() {
		loginFromStart(accountA, "secret1");
		ArrangeWorkDetails list = arrangeWorkDetails("Bob");
		((TitleCustom) list.findViewById(R.id.aw02_titleBar)).btn_right.performClick();
		EventsCreate create = open(EventsCreate.class, nextStarted(EventsCreate.class, 3000));
		// The shared member list is cleared so the picker must open without it, and the finally
		// restores it for later tests in the same process.
		ArrangeWork members = ArrangeWork.instance;
		ArrangeWork.instance = null;
		try {
			create.findViewById(R.id.events_create_btn_switch_cc).performClick();
			EventsCC cc = open(EventsCC.class, nextStarted(EventsCC.class, 3000));
			// With no member list the picker gets no adapter at all, yet it still closes on the
			// left button.
			assertNull(((ListView) cc.findViewById(R.id.events_cc_listView)).getAdapter());
			((TitleCustom) cc.findViewById(R.id.events_cc_titleBar)).btn_left.performClick();
			assertTrue(cc.isFinishing());
		} finally {
			ArrangeWork.instance = members;
		}
	}

	@Test
	public void detailsShowTheTaskItsPicturesAndNeighbours() throws Exception {
		// Paint the door is due in five hours and has two pictures; Oil the hinge is due an hour
		// later and has none.
		give("Paint the door", inHours(5), jpeg(Color.RED), jpeg(Color.GREEN));
		give("Oil the hinge", inHours(6));
		HomeMain home = loginFromStart(accountB, "secret1");
		MyWorkDetails list = myWorkDetails(home, "Ann");
		assertEquals(2, list.adapter.getCount());
		// The list is newest first, so Paint the door, given first, is row 1 and its info reads
		// 2/2.
		EventsDetails details = details(list.adapter, 1);
		assertNotEquals(WindowManager.LayoutParams.TYPE_KEYGUARD, details.getWindow().getAttributes().type);
		assertNotEquals(WindowManager.LayoutParams.TYPE_KEYGUARD, list.getWindow().getAttributes().type);
		assertEquals("Paint the door", shown(details, R.id.events_details_text_head));
		assertEquals("Ann", shown(details, R.id.events_details_text_sender));
		assertEquals("Bob", shown(details, R.id.events_details_text_executor));
		// The cc field puts a comma after each name, hence "Cid,".
		assertEquals("Cid,", shown(details, R.id.events_details_text_cc));
		assertEquals("Bring a brush", shown(details, R.id.events_details_text_content));
		// Opening the details as the executor turns the status to already read.
		assertEquals(details.getString(R.string.already_read), shown(details, R.id.events_details_text_status));
		assertEquals("2/2", shown(details, R.id.events_details_text_info));
		final ViewGroup pictures = (ViewGroup) details.findViewById(R.id.events_details_picLayout);
		// The pictures load asynchronously; images finds them at any depth by the
		// custom_attach_photo_img id, in child order.
		waitUntil("both pictures", () -> images(pictures).size() == 2, 10000);
		images(pictures).get(1).performClick();
		ImageViewActivity full = open(ImageViewActivity.class, nextStarted(ImageViewActivity.class, 3000));
		assertNotNull(((ImageView) full.findViewById(R.id.imageviewer_multitouchimageview)).getDrawable());

		// the viewer has seen it, and the executor's view marks it read
		JSONObject task = task(a, "Paint the door", "0");
		// After the executor opens the task, B's IsChecked entry is "1" and storedStatus is 2; a
		// reminder sets that entry back to "0", as senderRemindsNowCallsAndTexts shows.
		assertEquals("1", task.getJSONObject("IsChecked").getString(b));
		assertEquals(2, task.getInt("storedStatus"));

		// Previous moves from row 1 to row 0, so the info drops from 2/2 to 1/2.
		details.findViewById(R.id.events_details_btn_previous).performClick();
		waitUntil("the previous task", () -> "Oil the hinge".equals(shown(details, R.id.events_details_text_head)), 10000);
		assertEquals("1/2", shown(details, R.id.events_details_text_info));
		// The back key is sent to the list itself, which then finishes.
		back(list);
		assertTrue(list.isFinishing());

		// the person in copy has his copy in his list, and no menu
		MyWorkDetails copies = myWorkDetails(loginFromStart(accountC, "secret1"), "Ann");
		// In Cid's list the copy row is prefixed with the cc string, and it sits at row 1 as in
		// Bob's list.
		assertEquals(copies.getString(R.string.cc) + ": Paint the door", text(copies.adapter, 1, R.id.list_events_text_name));
		EventsDetails copy = details(copies.adapter, 1);
		assertEquals("Ann", shown(copy, R.id.events_details_text_sender));
		((TitleCustom) copy.findViewById(R.id.events_details_titleBar)).btn_right.performClick();
		// Idling lets the posted toast appear: a copy's right title button shows alert_19 instead
		// of a menu.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(copy.getString(R.string.alert_19), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listsPageSearchAndShowTheStatus() throws Exception {
		give("Late task", yesterday(12));
		// That makes 55 tasks in all, so the first page holds 50 while the title count already
		// reports 55/55.
		for (int i = 1; i <= 54; i++) {
			give(String.format("Task %02d", i), inHours(5));
		}
		loginFromStart(accountA, "secret1");
		ArrangeWorkDetails given = arrangeWorkDetails("Bob");
		assertEquals(50, given.adapter.getCount());
		assertEquals("55/55", shown(given, R.id.custom_title_tv_num));
		// Newest first: Task 54, given last, leads, and Late task, given first, ends up at index
		// 54 after the second page.
		assertEquals("Task 54", text(given.adapter, 0, R.id.list_events_text_name));
		ListView rows = (ListView) given.findViewById(R.id.aw02_listView);
		ListAdapter withFooter = rows.getAdapter();
		// The load more button sits in the footer, the last item of the ListView's wrapping
		// adapter, so getView is called for that position to reach it.
		withFooter.getView(withFooter.getCount() - 1, null, rows).findViewById(R.id.loadMoreButton).performClick();
		waitUntil("the next page", () -> given.adapter.getCount() == 55, 10000);
		assertEquals("Late task", text(given.adapter, 54, R.id.list_events_text_name));
		// Late task was due yesterday at noon, so it shows as timed out.
		assertEquals(given.getString(R.string.already_timeout), text(given.adapter, 54, R.id.list_events_text_status));
		// The footer is removed once all 55 rows are in.
		assertEquals(0, rows.getFooterViewsCount());
		// A search matching every task returns all 55 at once, with no footer.
		search(given, "task");
		assertEquals(55, given.adapter.getCount());
		assertEquals(0, rows.getFooterViewsCount());

		HomeMain home = loginFromStart(accountB, "secret1");
		MyWorkDetails received = myWorkDetails(home, "Ann");
		assertEquals(50, received.adapter.getCount());
		assertEquals(received.getString(R.string.unRead), text(received.adapter, 0, R.id.list_events_text_status));
		((TextView) received.findViewById(R.id.aw02_edit_search)).setText("task 07");
		received.findViewById(R.id.aw02_btn_search).performClick();
		waitUntil("the search", () -> received.adapter.getCount() == 1, 10000);
		assertEquals("Task 07", text(received.adapter, 0, R.id.list_events_text_name));
		search(received, "task");
		assertEquals(55, received.adapter.getCount());
		assertEquals(0, ((ListView) received.findViewById(R.id.aw02_listView)).getFooterViewsCount());
	}

	@Test
	public void loadMoreGoesOnAfterLeavingAndAfterARefresh() throws Exception {
		// 101 tasks make three pages of 50, 50 and 1.
		for (int i = 1; i <= 101; i++) {
			give("Job " + i, inHours(5));
		}
		MyWorkDetails list = myWorkDetails(loginFromStart(accountB, "secret1"), "Ann");
		ListView rows = (ListView) list.findViewById(R.id.aw02_listView);
		loadMore(rows, () -> list.adapter.getCount() == 100);
		// another screen over it, then back: the next page is the third
		Instrumentation screens = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		screens.callActivityOnPause(list);
		screens.callActivityOnStop(list);
		screens.callActivityOnRestart(list);
		screens.callActivityOnStart(list);
		screens.callActivityOnResume(list);
		loadMore(rows, () -> list.adapter.getCount() > 100);
		assertEquals(101, list.adapter.getCount());
		assertEquals(0, rows.getFooterViewsCount());
		// pulled to refresh: the first page again, and its second page still offers the third
		Object before = list.adapter;
		// The pull starts from the top row; the refresh puts in a new adapter, which the reference
		// check detects.
		rows.setSelection(0);
		pull(rows);
		waitUntil("the refresh", () -> list.adapter != before, 10000);
		loadMore(rows, () -> list.adapter.getCount() == 100);
		// After the refresh, page two loads back to 100 rows and the footer stays, since a third
		// page remains.
		assertEquals(1, rows.getFooterViewsCount());
	}

	@Test
	public void executorFinishesAndSenderCancelsWithARemark() throws Exception {
		give("Sweep the yard", inHours(5));
		give("Wash the car", inHours(6));
		HomeMain home = loginFromStart(accountB, "secret1");
		MyWorkDetails received = myWorkDetails(home, "Ann");
		EventsDetails details = details(received.adapter, 1);
		// Menu position 0 finishes the task on the executor's screen and cancels it on the
		// sender's, as the statuses below show; both ask for a remark in a dialog.
		menu(details, 0);
		remark("Done at noon");
		waitUntil("the task to be finished", details::isFinishing, 10000);
		assertEquals(received.getString(R.string.already_finish), text(received.adapter, 1, R.id.list_events_text_status));
		// a finished task's status shows in the green of the resource
		assertEquals(received.getResources().getColor(R.drawable.green), ((TextView) received.adapter.getView(1, null, null).findViewById(R.id.list_events_text_status)).getCurrentTextColor());
		JSONObject swept = task(a, "Sweep the yard", "0");
		// Finishing stores storedStatus 1 with the remark; the cancel below stores 5.
		assertEquals(1, swept.getInt("storedStatus"));
		assertEquals("Done at noon", swept.getString("TaskRemarks"));

		loginFromStart(accountA, "secret1");
		ArrangeWorkDetails given = arrangeWorkDetails("Bob");
		assertEquals(given.getString(R.string.already_finish), text(given.adapter, 1, R.id.list_events_text_status));
		EventsDetails finished = details(given.adapter, 1);
		assertEquals("Done at noon", shown(finished, R.id.events_details_tv_remark));
		// A finished task shows its remark layout together with the remark text.
		assertEquals(View.VISIBLE, finished.findViewById(R.id.events_details_remark_layout).getVisibility());
		assertEquals(finished.getString(R.string.already_finish), shown(finished, R.id.events_details_text_status));

		EventsDetails open = details(given.adapter, 0);
		menu(open, 0);
		remark("No longer needed");
		waitUntil("the task to be cancelled", open::isFinishing, 10000);
		assertEquals(given.getString(R.string.already_abolish), text(given.adapter, 0, R.id.list_events_text_status));
		JSONObject washed = task(a, "Wash the car", "0");
		assertEquals(5, washed.getInt("storedStatus"));
		assertEquals("No longer needed", washed.getString("TaskRemarks"));
	}

	@Test
	public void senderRemindsNowCallsAndTexts() throws Exception {
		give("Feed the cat", inHours(5));
		loginFromStart(accountA, "secret1");
		EventsDetails details = details(arrangeWorkDetails("Bob").adapter, 0);
		// On the sender's details, position 4 reminds now, 1 dials and 2 texts B, whose account
		// name serves as the number.
		menu(details, 4);
		waitUntil("the reminder", () -> details.getString(R.string.response_array56).equals(ShadowToast.getTextOfLatestToast()), 10000);
		JSONObject task = task(a, "Feed the cat", "0");
		// The reminder sets Status to 3 and resets B's IsChecked entry to "0".
		assertEquals(3, task.getInt("Status"));
		assertEquals("0", task.getJSONObject("IsChecked").getString(b));

		menu(details, 1);
		// The dial intent is read right after the tap, with no wait, since the pick starts it at
		// once.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:" + accountB, call.getDataString());
		menu(details, 2);
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + accountB, sms.getDataString());
	}

	@Test
	public void refusedTimesSendNothingAndASearchWithoutResultSaysSo() throws Exception {
		loginFromStart(accountA, "secret1");
		ArrangeWorkDetails list = arrangeWorkDetails("Bob");
		((TextView) list.findViewById(R.id.aw02_edit_search)).setText("nothing like this");
		list.findViewById(R.id.aw02_btn_search).performClick();
		// A search without results only shows the alert_36 toast.
		waitUntil("the search", () -> list.getString(R.string.alert_36).equals(ShadowToast.getTextOfLatestToast()), 10000);

		((TitleCustom) list.findViewById(R.id.aw02_titleBar)).btn_right.performClick();
		EventsCreate create = open(EventsCreate.class, nextStarted(EventsCreate.class, 3000));
		((TextView) create.findViewById(R.id.events_create_edit_head)).setText("Too late");
		// The button's current text is kept to prove that a refused pick leaves it unchanged.
		String remind = shown(create, R.id.events_create_btn_remindTime);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 23);
		tomorrow.set(Calendar.MINUTE, 0);
		// A reminder time of tomorrow at 23:00 is refused with alert_08.
		pickDateTime(create, R.id.events_create_btn_remindTime, tomorrow);
		assertEquals(create.getString(R.string.alert_08), ShadowToast.getTextOfLatestToast());
		assertEquals(remind, shown(create, R.id.events_create_btn_remindTime));

		String due = shown(create, R.id.events_create_btn_eventsTime);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		yesterday.set(Calendar.HOUR_OF_DAY, 12);
		yesterday.set(Calendar.MINUTE, 0);
		// A due time of yesterday at noon is refused with alert_32.
		pickDateTime(create, R.id.events_create_btn_eventsTime, yesterday);
		assertEquals(create.getString(R.string.alert_32), ShadowToast.getTextOfLatestToast());
		assertEquals(due, shown(create, R.id.events_create_btn_eventsTime));
		// The toast is reset so that the alert_32 checked after sending can only come from the
		// send.
		ShadowToast.reset();
		((TitleCustom) create.findViewById(R.id.events_create_titleBar)).btn_right.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(create.getString(R.string.alert_32), ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
		// Sending is refused too: the screen stays open and the server dump holds no task named
		// Too late.
		assertFalse(dump().toString().contains("Too late"));
	}

	// ---------------------------------------------------------------- helpers

	/** Searches the task list for that text and waits for the result. */
	private static void search(Activity list, String text) {
		((TextView) list.findViewById(R.id.aw02_edit_search)).setText(text);
		list.findViewById(R.id.aw02_btn_search).performClick();
		// Waits with loaded rather than with a condition, so callers check the row count
		// afterwards.
		loaded(10000);
	}

	/** Taps the list's load more button and waits for the page. */
	private static void loadMore(ListView rows, java.util.function.BooleanSupplier done) {
		// This reaches the footer the same way as listsPageSearchAndShowTheStatus; done decides
		// when the page has arrived, since the expected count differs per call.
		ListAdapter withFooter = rows.getAdapter();
		withFooter.getView(withFooter.getCount() - 1, null, rows).findViewById(R.id.loadMoreButton).performClick();
		waitUntil("the next page", done, 10000);
	}

	/** Presses and releases the back key. */
	private static void back(Activity screen) {
		// An activity handles back on the release that follows a tracked press, so both the down
		// and the up event are sent.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** A gives B a task straight on the server, with the given pictures and C in copy; returns its id. */
	private String give(String title, String taskTime, String... pictures) throws Exception {
		// This skips the UI and posts tasks_add.php as A for B with C in copy; the content is
		// always "Bring a brush" and the reminder time equals the due time.
		JSONObject q = new JSONObject().put("friendId", b).put("title", title).put("content", "Bring a brush")
				.put("taskTime", taskTime).put("remindTime", taskTime).put("picture", new JSONArray(pictures))
				.put("userIdList", new JSONArray().put(c));
		JSONObject r = post("tasks_add.php", q, a);
		// The test fails here unless the server answers with responseStatus 200.
		assertEquals(200, r.getInt("responseStatus"));
		return r.getJSONObject("data").getString("TaskID");
	}

	/**
	 * Writes a one-colour JPEG to a temp file and returns it Base64-encoded, the form in which
	 * give sends pictures.
	 */
	private static String jpeg(int color) throws Exception {
		File file = File.createTempFile("picture", ".jpg");
		writeJpeg(file, color);
		return Base64.encodeToString(java.nio.file.Files.readAllBytes(file.toPath()), Base64.DEFAULT);
	}

	/**
	 * A depth-first search that collects every attachment image view in child order, so index 1 is
	 * the second picture.
	 */
	private static List<View> images(ViewGroup group) {
		List<View> found = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getId() == R.id.custom_attach_photo_img) {
				found.add(child);
			} else if (child instanceof ViewGroup) {
				found.addAll(images((ViewGroup) child));
			}
		}
		return found;
	}

	/**
	 * The device's media store, as far as starting the camera needs it: for an app of an old target SDK
	 * the system hands a file output Uri to the media scanner, which here gives the same file back.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers any method by wrapping arg as a file Uri under EXTRA_STREAM; the method name is
		 * not checked.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * The other operations store nothing and return null or 0.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static String yesterday(int hour) {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.DAY_OF_MONTH, -1);
		time.set(Calendar.HOUR_OF_DAY, hour);
		// Gives yesterday at the given hour with minutes and seconds at zero; hour 12 yields the
		// previous day as yyyy-MM-dd 12:00:00, in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:00:00").format(time.getTime());
	}

	/** Types the remark into the dialog that asks for it, and confirms. */
	private static void remark(String text) {
		// Takes the newest dialog, fills in the first EditText found depth-first and presses
		// alert_dialog_btn01.
		Dialog dialog = ShadowDialog.getLatestDialog();
		editText(dialog.getWindow().getDecorView()).setText(text);
		dialog.findViewById(R.id.alert_dialog_btn01).performClick();
	}

	private static EditText editText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		// Returns the first EditText found depth-first, or null if there is none; for a plain View
		// the instanceof check stops the loop at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps an item of the popup grid menu that is showing; returns the intent it started. */
	private static Intent pickAttachment(int position) {
		pickFromMenu(position);
		// Called with a label instead of an activity class, because the picker intents are checked
		// by their action.
		return nextStarted("the picker", 3000);
	}

	private static void writeJpeg(File file, int color) throws Exception {
		// Creates missing parent folders first, since the camera's output path may not exist yet.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (OutputStream out = new FileOutputStream(file)) {
			// Saves a 400x300 bitmap filled with one colour as a JPEG at quality 90.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
