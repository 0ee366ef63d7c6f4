/*
 * Covers the More tab against the test server: editing the profile, the avatar and the password,
 * logging out, the notice list and notice pages, the about page, the swiped guide and the settings
 * screen. Pages open through openMore, which starts MoreGroup and reads the wanted child activity
 * from its LocalActivityManager. personal then waits until the profile has loaded and
 * MyAsyncThread.CHECK_ASYNCTHREAD is true again. Results are checked twice: on screen, and in the
 * server's dump, read through user().
 */
package com.dorvalix.oc.app;

import static com.dorvalix.oc.app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvalix.oc.custom.layout.ScrollLayout_S;
import com.dorvalix.oc.custom.view.TitleCustom;
import com.dorvalix.oc.push.PushService;
import com.dorvalix.oc.thread.async.MyAsyncThread;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The More tab: personal information and logout, notices, about, guide and settings. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	private String account;
	private String userId;

	@Before
	public void setUp() throws Exception {
		prepareHost();
		account = newAccount();
		userId = register(account, "secret1", "Ann");
		// The email is stored on the server before any test, so the profile shows it from its
		// first load.
		post("user_info_edit.php", new JSONObject().put("email", "ann@example.com").put("saveInfo", 1), userId);
	}

	@Test
	public void personalPageShowsTheAccountAndSavesNameAndEmail() throws Exception {
		PersonalInformation page = personal(loginFromStart(account, "secret1"));
		assertEquals("Ann", shown(page, R.id.more_personal_text_name));
		assertEquals("ann@example.com", shown(page, R.id.more_personal_text_email));

		page.findViewById(R.id.more_personal_btn_edit).performClick();
		page.findViewById(R.id.more_personal_btn_name).performClick();
		((TextView) page.findViewById(R.id.more_personal_editText01)).setText("Annabel Lee the twenty-first");
		// The name field keeps at most 20 characters: "Annabel Lee the twenty-first" is cut to its
		// first 20, "Annabel Lee the twen", and the counter reads 20/20.
		assertEquals("Annabel Lee the twen", shown(page, R.id.more_personal_editText01));
		assertEquals("20/20", shown(page, R.id.more_personal_text_check01));
		// The title bar's right button confirms the open field, which must happen before the next
		// field is edited.
		page.information.titleCustom.btn_right.performClick();
		page.findViewById(R.id.more_personal_btn_email).performClick();
		((TextView) page.findViewById(R.id.more_personal_editText02)).setText("annabel@example.com");
		page.information.titleCustom.btn_right.performClick();
		page.findViewById(R.id.more_personal_btn_save).performClick();
		// response_array39 is the toast the page shows once the save has been answered.
		waitUntil("the save", () -> page.getString(R.string.response_array39).equals(ShadowToast.getTextOfLatestToast()), 10000);
		loaded(10000);
		JSONObject me = user();
		assertEquals("Annabel Lee the twen", me.getString("UserName"));
		assertEquals("annabel@example.com", me.getString("Email"));

		// A second page opened from HomeMain shows the values the server now holds.
		PersonalInformation again = personal(HomeMain.instance);
		assertEquals("Annabel Lee the twen", shown(again, R.id.more_personal_text_name));
		assertEquals("annabel@example.com", shown(again, R.id.more_personal_text_email));
	}

	@Test
	public void newAvatarFromTheCameraIsStoredAndShown() throws Exception {
		PersonalInformation page = personal(loginFromStart(account, "secret1"));
		page.findViewById(R.id.more_personal_btn_edit).performClick();
		page.findViewById(R.id.more_personal_img_badge).performClick();
		// Item 0 of the picture dialog is the camera, which starts ACTION_IMAGE_CAPTURE.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		// The camera's answer is delivered directly: a 400 × 300 bitmap in the "data" extra.
		page.onActivityResult(PersonalInformation.PICTURE_TAKE, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		page.findViewById(R.id.more_personal_btn_save).performClick();
		waitUntil("the save", () -> page.getString(R.string.response_array39).equals(ShadowToast.getTextOfLatestToast()), 10000);
		loaded(10000);
		String icon = user().getString("UserIcon");
		assertTrue(icon, icon.startsWith("http://server.example/media/"));
		// The server stores the upload under its file name in the media map, with a count above
		// zero.
		assertTrue(dump().getJSONObject("media").getInt(icon.substring(icon.lastIndexOf('/') + 1)) > 0);

		final PersonalInformation again = personal(HomeMain.instance);
		final ImageView badge = (ImageView) again.findViewById(R.id.more_personal_img_badge);
		// The shown avatar is a bitmap whose width equals APP_AVATAR_WIDTH, not the 400 px of the
		// photo.
		waitUntil("the avatar", () -> badge.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) badge.getDrawable()).getBitmap().getWidth() == PersonalInformation.APP_AVATAR_WIDTH, 10000);

		// a photo picked and then cancelled is not sent with the next save
		again.findViewById(R.id.more_personal_btn_edit).performClick();
		again.onActivityResult(PersonalInformation.PICTURE_TAKE, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		again.findViewById(R.id.more_personal_btn_cancel).performClick();
		again.findViewById(R.id.more_personal_btn_edit).performClick();
		again.findViewById(R.id.more_personal_btn_save).performClick();
		loaded(10000);
		// After cancel, a save leaves the icon unchanged, so the cancelled photo was dropped.
		assertEquals(icon, user().getString("UserIcon"));

		// a picked picture that cannot be opened is told
		again.onActivityResult(PersonalInformation.PICTURE_LOCAL, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///missing.jpg")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(again.getString(R.string.alert_51), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passwordIsChangedAndTheNextLoginNeedsTheNewOne() throws Exception {
		PersonalInformation page = personal(loginFromStart(account, "secret1"));
		changePassword(page, "secret1", "secret2", "secret2");
		waitUntil("the change", () -> page.getString(R.string.response_array39).equals(ShadowToast.getTextOfLatestToast()), 10000);
		loaded(10000);
		assertTrue(lastRequest("user_info_edit.php"), lastRequest("user_info_edit.php").contains(" https://"));
		assertEquals("secret2", user().getString("password"));
		// The old password now gets status 202 from login.php, while the new one logs in below.
		assertEquals(202, post("login.php", new JSONObject().put("account", account).put("password", "secret1")).getInt("responseStatus"));
		loginFromStart(account, "secret2");
	}

	@Test
	public void wrongOldPasswordAndDifferentConfirmationAreRefused() throws Exception {
		PersonalInformation page = personal(loginFromStart(account, "secret1"));
		changePassword(page, "secret1", "secret2", "secret3");
		shadowOf(Looper.getMainLooper()).idle();
		// A confirmation that differs is refused on the device with alert_14.
		assertEquals(page.getString(R.string.alert_14), ShadowToast.getTextOfLatestToast());
		// CHECK_ASYNCTHREAD is still true, the same state personal waits for before handing over
		// the page.
		assertTrue(MyAsyncThread.CHECK_ASYNCTHREAD);
		changePassword(page, "wrong99", "secret2", "secret2");
		waitUntil("the refusal", () -> page.getString(R.string.response_array44).equals(ShadowToast.getTextOfLatestToast()), 10000);
		loaded(10000);
		// The wrong old password was refused by the server, so the stored password is unchanged.
		assertEquals("secret1", user().getString("password"));
	}

	@Test
	public void noticeListShowsUnreadNoticesAndOpeningOneShowsItsHtml() throws Exception {
		HomeMain home = loginFromStart(account, "secret1");
		// The notices are read from the dump first; a new account has read none, so the badge
		// shows their full count.
		JSONArray notices = dump().getJSONArray("notices");
		home.findViewById(R.id.home_btn_bar_more).performClick();
		TextView badge = (TextView) More.instance.findViewById(R.id.more_text_counts_notify);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(String.valueOf(notices.length()), badge.getText().toString());

		NotifyInformation list = (NotifyInformation) child(openMore(R.id.more_btn_notify), "NotifyInformation");
		ListView listView = (ListView) list.findViewById(R.id.more_notify_listView);
		// Waits until the list holds more rows than the server has notices before reading row 0.
		waitUntil("the notices", () -> listView.getAdapter() != null && listView.getAdapter().getCount() > notices.length(), 10000);
		View row = row(listView, 0);
		assertEquals(notices.getJSONObject(0).getString("NoticeName"), ((TextView) row.findViewById(R.id.list_notify_text_msg)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.list_notify_img_status).getVisibility());

		row.findViewById(R.id.list_notify_btn_press).performClick();
		Intent details = nextStarted(NotifyDetails.class, 3000);
		assertEquals(notices.getJSONObject(0).getString("NoticeID"), details.getStringExtra(NotifyDetails.LABEL_ID));
		loaded(10000);
		NotifyDetails detailsPage = open(NotifyDetails.class, details);
		WebView web = (WebView) detailsPage.findViewById(R.id.more_about_webView);
		waitUntil("the notice", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 10000);
		loaded(10000);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>" + notices.getJSONObject(0).getString("NoticeName") + "</h3>"));
		// Opening the notice recorded the user's id in its readBy list on the server.
		assertTrue(dump().getJSONArray("notices").getJSONObject(0).getJSONArray("readBy").toString().contains("\"" + userId + "\""));

		NotifyInformation reloaded = (NotifyInformation) child(openMore(R.id.more_btn_notify), "NotifyInformation");
		ListView reloadedList = (ListView) reloaded.findViewById(R.id.more_notify_listView);
		waitUntil("the notices", () -> reloadedList.getAdapter() != null && reloadedList.getAdapter().getCount() > notices.length(), 10000);
		// After reloading, the opened notice has lost its unread mark while the next one keeps it.
		assertEquals(View.GONE, row(reloadedList, 0).findViewById(R.id.list_notify_img_status).getVisibility());
		assertEquals(View.VISIBLE, row(reloadedList, 1).findViewById(R.id.list_notify_img_status).getVisibility());
	}

	@Test
	public void aboutShowsTheServersPage() throws Exception {
		loginFromStart(account, "secret1");
		AboutAs about = (AboutAs) child(openMore(R.id.more_btn_about), "AboutAs");
		WebView web = (WebView) about.findViewById(R.id.more_about_webView);
		waitUntil("the page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 10000);
		assertTrue(lastRequest("about_us.php"), lastRequest("about_us.php").contains(" https://"));
		String html = post("about_us.php", new JSONObject().put("param", "about")).getJSONObject("data").getString("htmlStr");
		assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void guidePagesScrollToTheStartButtonWhichClosesTheGuide() {
		loginFromStart(account, "secret1");
		MoreGroup group = openMore(R.id.more_btn_help);
		// Neither MoreGroup nor the guide runs in a keyguard-type window.
		assertNotEquals(WindowManager.LayoutParams.TYPE_KEYGUARD, group.getWindow().getAttributes().type);
		Instructions guide = (Instructions) child(group, "Instructions");
		assertNotEquals(WindowManager.LayoutParams.TYPE_KEYGUARD, guide.getWindow().getAttributes().type);
		ScrollLayout_S pages = (ScrollLayout_S) guide.findViewById(R.id.more_instruction_scrollLayout);
		// Six pages, so five swipes lead to the last one.
		assertEquals(6, pages.getChildCount());
		int width = pages.getWidth();
		assertTrue(width > 0);
		for (int i = 1; i < 6; i++) {
			swipeLeft(pages);
			// Up to 100 frames of 16 ms each, about 1.6 s, for the scroll to reach page i at i ×
			// width.
			for (int frame = 0; frame < 100 && pages.getScrollX() != i * width; frame++) {
				// a frame: the clock moves on and the drawing asks the layout to scroll on
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
				pages.computeScroll();
			}
			assertEquals(i * width, pages.getScrollX());
		}
		// English pages, by the locale, up to the last
		assertEquals(R.drawable.z_instructions_array06_en, shadowOf(pages.getChildAt(5).getBackground()).getCreatedFromResId());
		// The start button is the first child of the last page.
		View start = ((ViewGroup) pages.getChildAt(5)).getChildAt(0);
		assertTrue(start.isShown());
		start.performClick();
		assertTrue(guide.isFinishing());
	}

	@Test
	public void settingsOpenWithTheNotifyPreference() {
		HomeMain home = loginFromStart(account, "secret1");
		home.findViewById(R.id.home_btn_bar_more).performClick();
		More.instance.findViewById(R.id.more_btn_setup).performClick();
		SettingsActivity settings = open(SettingsActivity.class, nextStarted(SettingsActivity.class, 3000));
		CheckBoxPreference notify = (CheckBoxPreference) settings.findPreference("check_notify");
		// check_notify is checked when settings first open for this user.
		assertTrue(notify.isChecked());
	}

	@Test
	public void logoutLeadsToLoginAndTheNextStartOpensLogin() throws Exception {
		HomeMain home = loginFromStart(account, "secret1");
		PersonalInformation page = personal(home);
		page.findViewById(R.id.more_personal_btn_logout).performClick();
		// The first button of the dialog confirms the logout.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_btn01).performClick();
		nextStarted(Login.class, 10000);
		assertTrue(home.isFinishing());
		// Logout also stops PushService, the next service recorded as stopped.
		assertEquals(PushService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertNull(page.getSharedPreferences("user", Activity.MODE_PRIVATE).getString("account", null));
		// The saved account is cleared on the device, and the OauthToken is emptied on the server.
		assertEquals("", user().getString("OauthToken"));
		loaded(10000);

		// A new Logo finds no saved account, so it leads to Login again.
		Robolectric.buildActivity(Logo.class).setup();
		nextStarted(Login.class, 6000);
	}

	/** The More tab, then the button, then the MoreGroup that it starts. */
	private static MoreGroup openMore(int button) {
		loaded(10000);
		HomeMain.instance.findViewById(R.id.home_btn_bar_more).performClick();
		More.instance.findViewById(button).performClick();
		return open(MoreGroup.class, nextStarted(MoreGroup.class, 3000));
	}

	private static Activity child(MoreGroup group, String id) {
		// MoreGroup hosts its pages as child activities, keyed by the id strings used in this
		// class.
		return group.getLocalActivityManager().getActivity(id);
	}

	private PersonalInformation personal(HomeMain home) {
		PersonalInformation page = (PersonalInformation) child(openMore(R.id.more_btn_selfInfo), "PersonalInformation");
		// The phone line shows the account once the profile has loaded; CHECK_ASYNCTHREAD true is
		// waited for as well.
		waitUntil("the profile", () -> account.equals(shown(page, R.id.more_personal_text_phone)) && MyAsyncThread.CHECK_ASYNCTHREAD, 10000);
		return page;
	}

	private static void changePassword(PersonalInformation page, String old, String password, String confirm) {
		((TitleCustom) page.findViewById(R.id.more_personal_titleBar)).btn_right.performClick();
		((TextView) page.findViewById(R.id.more_personal_edit_pwd_old)).setText(old);
		((TextView) page.findViewById(R.id.more_personal_edit_pwd)).setText(password);
		((TextView) page.findViewById(R.id.more_personal_edit_pwd_confirm)).setText(confirm);
		page.findViewById(R.id.more_personal_btn_pwd).performClick();
	}

	private static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		// The swipe starts at 80 % of the width, moves left in five steps of 12 % ten ms apart,
		// and lifts 60 % of the width left of its start after 60 ms.
		float y = view.getHeight() / 2f, x = view.getWidth() * 0.8f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * view.getWidth() * 0.12f, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - view.getWidth() * 0.6f, y, 0));
	}

	private JSONObject user() throws Exception {
		// The first user whose UserID matches the registered one; none at all fails the test.
		JSONArray users = dump().getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("UserID").equals(userId)) {
				return users.getJSONObject(i);
			}
		}
		throw new AssertionError("user not on the server");
	}
}
