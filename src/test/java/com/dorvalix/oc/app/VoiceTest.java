/*
 * Runs the app's voice screens under Robolectric: recording clips for a new task, sending a voice
 * reminder, and setting the executor's own reminder and the sender's repeat reminder on a task's
 * details. Before each test, setUp mounts storage, makes the shadow player read durations from
 * file sizes, empties the media folders and creates two related users, Ann and Bob. Each test logs
 * one of them in from the start screen, opens the screens the app tries to start from the intents
 * it caught, and acts through views and touch events. It then checks both the screens and the task
 * as task() reads it back. record() stands in for the real recorder by writing the clip file
 * itself between the press and the release of the record button.
 */
package com.dorvalix.oc.app;

import static com.dorvalix.oc.app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvalix.oc.custom.view.TitleCustom;
import com.dorvalix.oc.logic.Config;
import com.dorvalix.oc.thread.async.MyAsyncThread;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TreeSet;

/** Voice notes on a new task, voice reminders, and the repeat and custom reminders of a task. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	/**
	 * a and b hold what register returns for Ann and Bob; both are passed to post and task, and b
	 * goes out as the friendId of a given task. All four fields are set anew before every test.
	 */
	private String a, b, accountA, accountB;

	@Before
	public void setUp() throws Exception {
		prepareHost();
		// Mounted is the state every test starts from; refusedClipsAndTimesSendNothing unmounts
		// storage to show the recorder refusing a press.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the shadow player decodes nothing: a clip lasts 10 ms for every byte of its file
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// The shadow hands over the data source it was given; its path is taken from the
			// private dataSource field, so this works for sources set from a file path.
			File file = new File((String) ReflectionHelpers.getField(source, "dataSource"));
			// For example, a 1,000-byte file gives a duration of 10,000 ms with no preparation
			// delay; a file that does not exist gives null instead of media info.
			return file.exists() ? new ShadowMediaPlayer.MediaInfo((int) file.length() * 10, 0) : null;
		});
		// the device's media folders outlive a test
		for (String dir : new String[] { Config.audioCachePath, Config.audioDownloadPath }) {
			// listFiles gives null for a folder that does not exist yet, which the loop guard
			// below allows for.
			File[] files = new File(dir).listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				// Only plain files are deleted; subfolders are left in place.
				if (files[i].isFile()) {
					files[i].delete();
				}
			}
		}
		// Fresh accounts each run keep tasks from other tests out of the lists, so the
		// details(..., 0) calls below can open the first row.
		accountA = newAccount();
		accountB = newAccount();
		a = register(accountA, "secret1", "Ann");
		b = register(accountB, "secret1", "Bob");
		// Relating the two users is what lets Ann find Bob through arrangeWorkDetails("Bob") and
		// Bob find Ann.
		relate(a, b);
	}

	@Test
	public void recordedClipsGoWithANewTaskAndTheExecutorListsThem() throws Exception {
		// Ann is the sender: she opens her list of work given to Bob and starts a new task from
		// its title bar.
		loginFromStart(accountA, "secret1");
		ArrangeWorkDetails list = arrangeWorkDetails("Bob");
		((TitleCustom) list.findViewById(R.id.aw02_titleBar)).btn_right.performClick();
		// Robolectric only records a started activity, so the intent is caught and the screen is
		// built from it.
		EventsCreate create = open(EventsCreate.class, nextStarted(EventsCreate.class, 3000));
		((TextView) create.findViewById(R.id.events_create_edit_head)).setText("Call the plumber");
		create.findViewById(R.id.events_create_btn_attachAdd).performClick();
		// Entry 3 of the attachment menu is the one that starts AudioRecorder, which the next line
		// waits for.
		pickFromMenu(3);
		Intent voice = nextStarted(AudioRecorder.class, 3000);
		// The recorder is built from the caught intent because receiveResult below must be given
		// that same intent to deliver the clips back to create.
		ActivityController<AudioRecorder> controller = Robolectric.buildActivity(AudioRecorder.class, voice).setup();
		AudioRecorder recorder = controller.get();
		ListView rows = (ListView) recorder.findViewById(R.id.recorder_listView);
		// The list's adapter is set only once the first load of clips finishes.
		waitUntil("the empty list", () -> rows.getAdapter() != null, 10000);

		// three clips held and released (3, 9 and 6 seconds); the list plays one, then one is deleted
		record(recorder, 1);
		record(recorder, 3);
		record(recorder, 2);
		assertEquals(3, rows.getAdapter().getCount());
		// Rows are found by their length label rather than by position, since the test does not
		// rely on the order in which clips are listed.
		int nine = rowOf(rows, "09\"");
		// Tapping the row's button starts that clip in the adapter's single player.
		row(rows, nine).findViewById(R.id.list_audio_btn).performClick();
		SeekBar seek = (SeekBar) recorder.findViewById(R.id.recorder_seekBar);
		assertEquals(8780, seek.getMax());
		waitUntil("the seek bar to move", () -> seek.getProgress() > 0, 5000);
		// The status image shows while a clip plays.
		assertEquals(View.VISIBLE, row(rows, nine).findViewById(R.id.list_audio_img_status).getVisibility());
		// Ten seconds of main-looper time is longer than the 8,780 ms maximum asserted above, so
		// playback has ended and the image hides.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(View.GONE, row(rows, nine).findViewById(R.id.list_audio_img_status).getVisibility());
		// one clip paused, another played: a tap on that one pauses it
		int three = rowOf(rows, "03\"");
		// The taps play the nine-second clip, pause it, then play the three-second clip and pause
		// that; the last action leaves the shared player paused.
		for (int position : new int[] { nine, nine, three, three }) {
			row(rows, position).findViewById(R.id.list_audio_btn).performClick();
		}
		// The adapter keeps one MediaPlayer for every row; it is read from private fields to check
		// its shadow state.
		MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(recorder, "audiosAdapter"), "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
		check(rows, rowOf(rows, "06\""));
		// The options item with id 2 deletes the checked clips; the wait below holds until only
		// two rows remain.
		shadowOf(recorder).clickMenuItem(2);
		waitUntil("the list without that clip", () -> rows.getAdapter().getCount() == 2, 10000);
		assertEquals(-1, rowOf(rows, "06\""));

		TitleCustom title = (TitleCustom) recorder.findViewById(R.id.recorder_titleBar);
		// With nothing checked after the delete, the send button is hidden; the two checks below
		// select both remaining clips.
		assertEquals(View.GONE, title.btn_right.getVisibility());
		check(rows, 0);
		check(rows, 1);
		title.btn_right.performClick();
		// Sending finishes the recorder and returns the checked clips' names in the "audio" string
		// array.
		assertTrue(recorder.isFinishing());
		Intent clips = shadowOf(recorder).getResultIntent();
		assertEquals(2, clips.getStringArrayExtra("audio").length);
		// The recorder is torn down before create gets the result, in the order a device would
		// follow.
		controller.pause().stop().destroy();
		shadowOf(create).receiveResult(voice, Activity.RESULT_OK, clips);
		// create adds one attachment view per returned clip.
		assertEquals(2, ((ViewGroup) create.findViewById(R.id.events_create_audioLayout)).getChildCount());

		((TitleCustom) create.findViewById(R.id.events_create_titleBar)).btn_right.performClick();
		// Sending the task may take up to 20 seconds before create finishes.
		waitUntil("the task to be sent", create::isFinishing, 20000);
		JSONArray sounds = task(a, "Call the plumber", "0").getJSONArray("TaskSound");
		assertEquals(2, sounds.length());
		// The sets ignore order: after the six-second clip was deleted, the task holds the clips
		// of 3 and 9 seconds.
		assertEquals(new TreeSet<>(Arrays.asList(3, 9)), new TreeSet<>(Arrays.asList(sounds.getJSONObject(0).getInt("recordLength"), sounds.getJSONObject(1).getInt("recordLength"))));

		// Bob now logs in and opens the first task that Ann gave him.
		EventsDetails details = details(myWorkDetails(loginFromStart(accountB, "secret1"), "Ann").adapter, 0);
		ViewGroup audio = (ViewGroup) details.findViewById(R.id.events_details_audioLayout);
		// The attachment views appear only once both clips are downloaded.
		waitUntil("both clips", () -> audio.getChildCount() == 2, 10000);
		String note = details.getString(R.string.attach_info01);
		// Each label is two spaces, the attach_info01 text, three spaces and the length as two
		// digits followed by a double quote, such as 09".
		assertEquals(new TreeSet<>(Arrays.asList("  " + note + "   03\"", "  " + note + "   09\"")),
				new TreeSet<>(Arrays.asList(shown(audio.getChildAt(0), R.id.custom_attach_audio_info), shown(audio.getChildAt(1), R.id.custom_attach_audio_info))));
	}

	@Test
	public void voiceReminderIsUnheardUntilTheExecutorPlaysIt() throws Exception {
		// The task falls due five hours from now, so it has not yet timed out.
		give("Fetch the parcel", inHours(5));
		loginFromStart(accountA, "secret1");
		EventsDetails details = details(arrangeWorkDetails("Bob").adapter, 0);
		// Item 3 of the details menu starts AudioRecorderRemind, caught on the next line.
		menu(details, 3);
		Intent remind = nextStarted(AudioRecorderRemind.class, 3000);
		ActivityController<AudioRecorderRemind> controller = Robolectric.buildActivity(AudioRecorderRemind.class, remind).setup();
		AudioRecorderRemind recorder = controller.get();
		ListView rows = (ListView) recorder.findViewById(R.id.recorder_listView);
		waitUntil("the empty list", () -> rows.getAdapter() != null, 10000);
		// Two copies of the sound make the six-second clip that the server reports below.
		String clip = record(recorder, 2);
		check(rows, 0);
		((TitleCustom) recorder.findViewById(R.id.recorder_titleBar)).btn_right.performClick();
		waitUntil("the reminder to be sent", recorder::isFinishing, 10000);
		// A successful send shows the response_array56 toast and returns RESULT_OK.
		assertEquals(details.getString(R.string.response_array56), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
		controller.pause().stop().destroy();
		JSONObject sound = task(a, "Fetch the parcel", "0").getJSONArray("RemindSound").getJSONObject(0);
		// A status of 0 marks the reminder as unheard; it becomes 1 only after Bob plays it.
		assertEquals("0", sound.getString("status"));
		assertEquals(6, sound.getInt("recordLength"));
		// the sent clip keeps the server's name after its own date
		String url = sound.getString("recordData");
		// The cached copy is named with the recorded name minus its last four characters, then
		// Config.AUDIO_REGULAR, then whatever follows the last slash of recordData.
		String sent = clip.substring(0, clip.length() - 4) + Config.AUDIO_REGULAR + url.substring(url.lastIndexOf('/') + 1);
		assertTrue(new File(Config.audioCachePath, sent).exists());
		// Handing the result back to the details screen makes it reload, after which its status
		// reads already_remind.
		shadowOf(details).receiveResult(remind, Activity.RESULT_OK, null);
		waitUntil("the reminded task", () -> details.getString(R.string.already_remind).equals(shown(details, R.id.events_details_text_status)), 10000);

		MyWorkDetails received = myWorkDetails(loginFromStart(accountB, "secret1"), "Ann");
		EventsDetails mine = details(received.adapter, 0);
		// Bob's details show one voice player, for the reminder.
		View player = audioViews(mine, 1)[0];
		assertEquals("  " + mine.getString(R.string.attach_info03) + "   06\"", shown(player, R.id.custom_attach_audio_info));
		// The check mark marks the reminder as unheard.
		assertEquals(View.VISIBLE, player.findViewById(R.id.custom_attach_audio_check).getVisibility());
		// Playing it makes the app report the reminder heard; the wait polls the task until its
		// status becomes 1.
		player.findViewById(R.id.custom_attach_audio_btn).performClick();
		waitUntil("the reminder to be heard", () -> "1".equals(remindStatus("Fetch the parcel")), 5000);
		// A newly opened details screen reads the new status and hides the mark.
		View again = audioViews(details(received.adapter, 0), 1)[0];
		assertEquals(View.GONE, again.findViewById(R.id.custom_attach_audio_check).getVisibility());
	}

	@Test
	public void executorsCustomReminderIsKeptAfterAReload() throws Exception {
		// A deadline of yesterday makes the task timed out before anyone opens it.
		give("Renew the permit", yesterday());
		MyWorkDetails received = myWorkDetails(loginFromStart(accountB, "secret1"), "Ann");
		EventsDetails details = details(received.adapter, 0);
		// On a timed-out task the executor sees the custom-time row, but its button appears only
		// once a time has been set.
		assertEquals(details.getString(R.string.already_timeout), shown(details, R.id.events_details_text_status));
		assertEquals(View.VISIBLE, details.findViewById(R.id.events_details_customTime).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.events_details_btn_customTime).getVisibility());
		// Tomorrow at 9:30 is later than the task's time.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.DAY_OF_MONTH, 1);
		at.set(Calendar.HOUR_OF_DAY, 9);
		at.set(Calendar.MINUTE, 30);
		// after the task's time, but the task has timed out: set without asking
		pickDateTime(details, R.id.events_details_switch_customTime, at);
		// A successful set shows the alert_18 toast and makes the button visible.
		waitUntil("the reminder to be set", () -> details.getString(R.string.alert_18).equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(View.VISIBLE, details.findViewById(R.id.events_details_btn_customTime).getVisibility());
		// The stored time has its seconds written as 00, which is why the pattern uses literal
		// zeros instead of ss.
		String expected = new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(at.getTime());
		assertEquals(expected, task(a, "Renew the permit", "0").getString("selfRemindTime"));

		// Reopening the first row checks that the set time is read back from the task and not only
		// kept on the first screen.
		EventsDetails reloaded = details(received.adapter, 0);
		assertEquals(View.VISIBLE, reloaded.findViewById(R.id.events_details_btn_customTime).getVisibility());
		assertEquals(expected, shown(reloaded, R.id.events_details_btn_customTime));
	}

	@Test
	public void senderTurnsOnARepeatReminderOfATimedOutTask() throws Exception {
		give("File the report", yesterday());
		loginFromStart(accountA, "secret1");
		ArrangeWorkDetails given = arrangeWorkDetails("Bob");
		EventsDetails details = details(given.adapter, 0);
		// Only the sender sees the setup row with the repeat-reminder switch.
		assertEquals(View.VISIBLE, details.findViewById(R.id.events_details_setup_layout).getVisibility());
		// The switch opens a single-choice dialog of repeat intervals.
		details.findViewById(R.id.events_details_switch_remindTime).performClick();
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = choice.getListView();
		// The item view is taken from the dialog's own adapter so that the click selects position
		// 2 before the positive button confirms it.
		items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the reminder to be set", () -> details.getString(R.string.alert_18).equals(ShadowToast.getTextOfLatestToast()), 10000);
		// The third choice is stored as a TimeInterval of 900.
		assertEquals("900", task(a, "File the report", "0").getString("TimeInterval"));

		EventsDetails reloaded = details(given.adapter, 0);
		assertEquals(View.VISIBLE, reloaded.findViewById(R.id.events_details_btn_remindTime).getVisibility());
		// The button shows the same entry of repeat_remind_time_array that was picked.
		assertEquals(reloaded.getResources().getStringArray(R.array.repeat_remind_time_array)[2], shown(reloaded, R.id.events_details_btn_remindTime));

		// turned off again: the request goes with status 0
		reloaded.findViewById(R.id.events_details_switch_remindTime).performClick();
		// Turning the switch off shows the alert_17 toast, and the task's interval goes back to 0.
		waitUntil("the reminder to be turned off", () -> details.getString(R.string.alert_17).equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("0", task(a, "File the report", "0").getString("TimeInterval"));
		assertEquals(View.GONE, reloaded.findViewById(R.id.events_details_btn_remindTime).getVisibility());
	}

	@Test
	public void refusedClipsAndTimesSendNothing() throws Exception {
		give("Paint the fence", inHours(5));
		loginFromStart(accountA, "secret1");
		EventsDetails details = details(arrangeWorkDetails("Bob").adapter, 0);
		menu(details, 3);
		ActivityController<AudioRecorderRemind> controller = Robolectric.buildActivity(AudioRecorderRemind.class, nextStarted(AudioRecorderRemind.class, 3000)).setup();
		AudioRecorderRemind recorder = controller.get();
		ListView rows = (ListView) recorder.findViewById(R.id.recorder_listView);
		waitUntil("the empty list", () -> rows.getAdapter() != null, 10000);
		// Two one-copy clips, three seconds each, are recorded while storage is still mounted.
		record(recorder, 1);
		record(recorder, 1);
		// no storage: the press records nothing, says why, and its release lists nothing
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		View button = recorder.findViewById(R.id.recorder_recording);
		// The press and release are delivered as raw touch events at the point (10, 10), as
		// record() does.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Running the queued main-thread work lets the toast and the status text settle before
		// they are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(recorder.getString(R.string.press_record), shown(recorder, R.id.recorder_text_status));
		// The toast names the storage state, here MEDIA_UNMOUNTED.
		assertTrue(ShadowToast.getTextOfLatestToast().contains(Environment.MEDIA_UNMOUNTED));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// After the release, the list reloads and still holds only the two earlier clips.
		loaded(10000);
		assertEquals(2, rows.getAdapter().getCount());
		// Storage is mounted again so that the send below is not stopped for lack of storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		check(rows, 0);
		check(rows, 1);
		((TitleCustom) recorder.findViewById(R.id.recorder_titleBar)).btn_right.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The send is refused with the alert_37 toast and the screen stays open.
		assertEquals(recorder.getString(R.string.alert_37), ShadowToast.getTextOfLatestToast());
		assertFalse(recorder.isFinishing());
		controller.pause().stop().destroy();
		// Nothing reached the task: it has no reminder clips and its Status is still 0.
		JSONObject task = task(a, "Paint the fence", "0");
		assertEquals(0, task.getJSONArray("RemindSound").length());
		assertEquals(0, task.getInt("Status"));

		// the executor's reminder: one in the past is refused, one after the task's time is asked about first
		EventsDetails mine = details(myWorkDetails(loginFromStart(accountB, "secret1"), "Ann").adapter, 0);
		Calendar past = Calendar.getInstance();
		// Two hours ago lies in the past, which gives the alert_34 toast and sends nothing.
		past.add(Calendar.HOUR_OF_DAY, -2);
		pickDateTime(mine, R.id.events_details_switch_customTime, past);
		assertEquals(mine.getString(R.string.alert_34), ShadowToast.getTextOfLatestToast());
		Calendar late = Calendar.getInstance();
		// Two days ahead is later than the task's time, which is five hours away, so the app asks
		// first.
		late.add(Calendar.DAY_OF_MONTH, 2);
		pickDateTime(mine, R.id.events_details_switch_customTime, late);
		Dialog ask = ShadowDialog.getLatestDialog();
		// The dialog's message is the first child of its alert_dialog_layout_view.
		assertEquals(mine.getString(R.string.alert_35), ((TextView) ((ViewGroup) ask.findViewById(R.id.alert_dialog_layout_view)).getChildAt(0)).getText().toString());
		// The second button leaves selfRemindTime at 0, so this choice sends nothing.
		ask.findViewById(R.id.alert_dialog_btn02).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", task(a, "Paint the fence", "0").getString("selfRemindTime"));
	}

	@Test
	public void recordersCloseBeforeTheirListsLoad() {
		// another load's dialog is still up, so the recorders' list loads are skipped
		MyAsyncThread.CHECK_ASYNCTHREAD = false;
		// Each recorder goes through its whole lifecycle at once; the test passes if no step
		// throws.
		Robolectric.buildActivity(AudioRecorder.class).setup().pause().stop().destroy();
		Robolectric.buildActivity(AudioRecorderRemind.class).setup().pause().stop().destroy();
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * Holds the record button and lets go. The shadow recorder writes nothing, so the test writes
	 * the clip (copies of the app's alert sound) where the app told the recorder to; returns its name.
	 */
	private static String record(Activity screen, int copies) throws Exception {
		// Two clips recorded within the same second would get the same name, so this waits up to a
		// second until a new second begins.
		long second = System.currentTimeMillis() / 1000;
		while (System.currentTimeMillis() / 1000 == second) {
			Thread.sleep(20); // clips are named by the second
		}
		ListView rows = (ListView) screen.findViewById(R.id.recorder_listView);
		// The count before the press is used to wait for exactly one new row.
		int before = rows.getAdapter().getCount();
		View button = screen.findViewById(R.id.recorder_recording);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The output path is read only after the press, once the screen's private recorder has
		// been given its file.
		File clip = new File(shadowOf((MediaRecorder) ReflectionHelpers.getField(screen, "recorder")).getOutputPath());
		// The relative path resolves only when the tests run from the folder that holds src.
		byte[] sound = Files.readAllBytes(new File("src/main/assets/alert.amr").toPath());
		// For example, three copies of a 1,000-byte sound give 3,000 bytes, with copy i starting
		// at i * 1,000.
		byte[] data = new byte[sound.length * copies];
		for (int i = 0; i < copies; i++) {
			System.arraycopy(sound, 0, data, i * sound.length, sound.length);
		}
		// The file is written before the release so that the clip exists when the screen lists it.
		Files.write(clip.toPath(), data);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		waitUntil("the new clip in the list", () -> rows.getAdapter().getCount() == before + 1, 10000);
		return clip.getName();
	}

	/** The row whose name ends with that length, or -1. */
	private static int rowOf(ListView rows, String length) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// A row's name text ends with a line break and the length label, for example ending in
			// "\n09\"".
			if (shown(row(rows, i), R.id.list_audio_name).endsWith("\n" + length)) {
				return i;
			}
		}
		return -1;
	}

	private static void check(ListView rows, int position) {
		// Tapping the row's check box selects that clip for deleting or sending.
		row(rows, position).findViewById(R.id.list_audio_check).performClick();
	}

	/** The details' voice players, once the clips are downloaded. */
	private static View[] audioViews(EventsDetails details, int count) {
		ViewGroup audio = (ViewGroup) details.findViewById(R.id.events_details_audioLayout);
		// Waits until there are exactly count players, which appear only once their clips are
		// downloaded.
		waitUntil("the clips", () -> audio.getChildCount() == count, 10000);
		View[] views = new View[count];
		for (int i = 0; i < count; i++) {
			views[i] = audio.getChildAt(i);
		}
		return views;
	}

	private String remindStatus(String title) {
		try {
			// Any parse or request failure becomes an AssertionError, so the call can sit inside a
			// waitUntil condition.
			return task(a, title, "0").getJSONArray("RemindSound").getJSONObject(0).getString("status");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A gives B a task straight on the server. */
	private void give(String title, String taskTime) throws Exception {
		// The reminder time is set to the task's own time.
		JSONObject q = new JSONObject().put("friendId", b).put("title", title).put("content", "Soon").put("taskTime", taskTime).put("remindTime", taskTime);
		// A responseStatus of 200 means the server accepted the task.
		assertEquals(200, post("tasks_add.php", q, a).getInt("responseStatus"));
	}

	private static String yesterday() {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.DAY_OF_MONTH, -1);
		// The pattern keeps the hour and zeroes the minutes and seconds; at 14:37 on the 10th,
		// this gives the 9th at 14:00:00.
		return new SimpleDateFormat("yyyy-MM-dd HH:00:00").format(time.getTime());
	}
}
