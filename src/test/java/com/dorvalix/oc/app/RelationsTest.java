/*
 * Drives the app's relation screens under Robolectric against the host that prepareHost readies.
 * Each test registers accounts, links them with relate and adds tasks through post, then logs one
 * account in. It works the ArrangeWork, MyWork, FriendSearch and feed screens and checks both the
 * views and the records that dump() returns ("relations", "orders", "feed"). loaded is called
 * after each action that talks to the server. The helpers at the end read rows as the lists draw
 * them, press the positive button of dialogs and play touch sequences for dragging.
 * ArrangeWork.instance, MyWork.instance and PeopleInformation.instance point to the page in front,
 * so tests read them only after the navigation that creates that page.
 */
package com.dorvalix.oc.app;

import static com.dorvalix.oc.app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The relations: the ArrangeWork and MyWork lists, finding and adding people, the relation feed. */
@RunWith(RobolectricTestRunner.class)
public class RelationsTest {

	@Before
	public void setUp() {
		// Each test starts from a host readied afresh and uses new accounts from newAccount.
		prepareHost();
	}

	@Test
	public void arrangeWorkListsReordersAndRemovesMembers() throws Exception {
		String a = newAccount();
		String aId = register(a, "secret1", "Anna");
		String bId = register(newAccount(), "secret1", "Bert");
		String cId = register(newAccount(), "secret1", "Cleo");
		// The logged-in admin gets two executors; both tasks go to the first, so only that row
		// shows a count.
		relate(aId, bId);
		relate(aId, cId);
		giveTask(aId, bId, "2099-1-1 10:00:00");
		String done = giveTask(aId, bId, "2099-1-2 10:00:00");
		// The executor marks one of the two tasks done with status 1, leaving one open, which the
		// badge, the row count and the unFinish text all show as 1.
		assertEquals(200, post("task_update.php", new JSONObject().put("taskId", done).put("taskRemarks", "ok").put("status", 1), bId).getInt("responseStatus"));

		HomeMain home = loginFromStart(a, "secret1");
		ArrangeWork aw = ArrangeWork.instance;
		// The page must open in an ordinary window, not in the keyguard type.
		assertNotEquals(android.view.WindowManager.LayoutParams.TYPE_KEYGUARD, aw.getWindow().getAttributes().type);
		assertEquals("1", shown(home, R.id.home_text_arrangeWork));
		assertEquals(aw.getString(R.string.member) + "(2)", shown(aw, R.id.aw01_text_member));
		assertEquals(List.of("Bert", "Cleo"), names(aw.listView, R.id.list_personal_text_name));
		assertEquals("1", shown(row(aw.listView, 0), R.id.list_personal_text_num));
		assertEquals(aw.getString(R.string.unFinish) + "1", shown(row(aw.listView, 0), R.id.list_personal_text_msg));
		// The second executor has no open task, so the count view on that row is hidden.
		assertEquals(View.GONE, row(aw.listView, 1).findViewById(R.id.list_personal_text_num).getVisibility());

		// search by name
		((TextView) aw.findViewById(R.id.aw01_edit_search)).setText("Cle");
		assertEquals(List.of("Cleo"), names(aw.listView, R.id.list_personal_text_name));
		// Clearing the search restores the full list for the edit steps that follow.
		aw.findViewById(R.id.aw01_btn_search_clear).performClick();

		// edit mode: drag Cleo above Bert; leaving edit mode sends the order
		aw.titleCustom.btn_left.performClick();
		waitUntil("the drag list", () -> aw.tlv.getChildCount() == 2, 5000);
		drag(aw.tlv, 1, 0);
		assertEquals(List.of("Cleo", "Bert"), names(aw.tlv, R.id.list_personal_e_text_name));
		aw.titleCustom.btn_left.performClick();
		loaded(15000);
		assertEquals(View.VISIBLE, aw.listView.getVisibility());
		// The server keeps each admin's order under "orders"; key "0" holds this ArrangeWork
		// order, with ids in the dragged order.
		assertEquals(List.of(cId, bId), ids(dump().getJSONObject("orders").getJSONObject(aId).getJSONArray("0")));
		// The pull rebuilds the adapter, so the new order is shown as the server returns it, not
		// only as the local list holds it.
		refresh(aw.listView, () -> aw.adapter);
		assertEquals(List.of("Cleo", "Bert"), names(aw.listView, R.id.list_personal_text_name));

		// remove Bert in edit mode, with confirmation; a refresh no longer shows him
		aw.titleCustom.btn_left.performClick();
		waitUntil("the drag list", () -> aw.tlv.getChildCount() == 2, 5000);
		// After the reorder the first executor sits at position 1 of the drag list.
		row(aw.tlv, 1).findViewById(R.id.list_personal_e_btn_delete).performClick();
		confirm();
		loaded(15000);
		assertEquals(aw.getString(R.string.alert_23), ShadowToast.getTextOfLatestToast());
		assertTrue(shown(aw, R.id.aw01_text_member).endsWith("(1)"));
		// relations counts matching rows on the server, so 0 means the link is gone there as well.
		assertEquals(0, relations(aId, bId));
		aw.titleCustom.btn_left.performClick();
		loaded(15000);
		refresh(aw.listView, () -> aw.adapter);
		assertEquals(List.of("Cleo"), names(aw.listView, R.id.list_personal_text_name));
		assertEquals(aw.getString(R.string.member) + "(1)", shown(aw, R.id.aw01_text_member));
	}

	@Test
	public void twoMembersRemovedOneAfterTheOther() throws Exception {
		String a = newAccount();
		String aId = register(a, "secret1", "Anna");
		String bId = register(newAccount(), "secret1", "Bert");
		String cId = register(newAccount(), "secret1", "Cleo");
		relate(aId, bId);
		relate(aId, cId);
		loginFromStart(a, "secret1");
		ArrangeWork aw = ArrangeWork.instance;
		aw.titleCustom.btn_left.performClick();
		waitUntil("the drag list", () -> aw.tlv.getChildCount() == 2, 5000);
		// both deletes tapped at once: Cleo's question, then Bert's (on top) is confirmed first
		row(aw.tlv, 1).findViewById(R.id.list_personal_e_btn_delete).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.app.Dialog cleo = ShadowDialog.getLatestDialog();
		// The second tap opens another dialog, which is now the latest, so confirm answers it
		// first.
		row(aw.tlv, 0).findViewById(R.id.list_personal_e_btn_delete).performClick();
		confirm();
		loaded(15000);
		// The earlier question stays open and is answered after the first removal has finished.
		cleo.findViewById(R.id.alert_dialog_btn01).performClick();
		loaded(15000);
		// Both links are gone on the server, the drag list is empty, and the no-people view shows.
		assertEquals(0, relations(aId, bId) + relations(aId, cId));
		assertEquals(List.of(), names(aw.tlv, R.id.list_personal_e_text_name));
		assertEquals(View.VISIBLE, aw.tv_noPeople.getVisibility());
	}

	@Test
	public void myWorkListsReordersAndRemovesAdmins() throws Exception {
		String b = newAccount();
		String aId = register(newAccount(), "secret1", "Anna");
		String bId = register(b, "secret1", "Bert");
		String cId = register(newAccount(), "secret1", "Cleo");
		// The executor has two admins; the first gave two tasks and the second one, so the home
		// badge reads 3 and the first admin's row reads 2.
		relate(aId, bId);
		relate(cId, bId);
		giveTask(aId, bId, "2099-1-1 10:00:00");
		giveTask(aId, bId, "2099-1-2 10:00:00");
		giveTask(cId, bId, "2099-1-3 10:00:00");

		HomeMain home = loginFromStart(b, "secret1");
		assertEquals("3", shown(home, R.id.home_text_myWork));
		// typed before the page's first load: nobody to find yet
		((TextView) MyWork.instance.findViewById(R.id.mw01_edit_search)).setText("Anna");
		// With no data loaded yet, filtering by a name leaves the adapter empty.
		assertEquals(0, MyWork.instance.adapter.getCount());
		MyWork.instance.findViewById(R.id.mw01_btn_search_clear).performClick();
		// Opening the tab runs the page's first load.
		home.findViewById(R.id.home_btn_bar_myWork).performClick();
		MyWork mw = MyWork.instance;
		ListView list = (ListView) mw.findViewById(R.id.mw01_listView);
		waitUntil("the admins", () -> names(list, R.id.list_personal_text_name).equals(List.of("Anna", "Cleo")), 10000);
		loaded(15000);
		View anna = row(list, 0);
		assertEquals("2", shown(anna, R.id.list_personal_text_num));
		assertEquals(mw.getString(R.string.unFinish) + "2", shown(anna, R.id.list_personal_text_msg));

		// The edit button is reached through the page's title bar view.
		View edit = mw.findViewById(R.id.mw01_titleBar).findViewById(R.id.custom_title_btn_left);
		edit.performClick();
		waitUntil("the drag list", () -> mw.tlv.getChildCount() == 2, 5000);
		// Drags the first admin below the second; key "1" of the executor's orders then lists the
		// second admin first.
		drag(mw.tlv, 0, 1);
		edit.performClick();
		loaded(15000);
		assertEquals(List.of(cId, aId), ids(dump().getJSONObject("orders").getJSONObject(bId).getJSONArray("1")));

		edit.performClick();
		waitUntil("the drag list", () -> mw.tlv.getChildCount() == 2, 5000);
		// After the reorder, row 0 is the second admin, whose link is the one removed.
		row(mw.tlv, 0).findViewById(R.id.list_personal_e_btn_delete).performClick();
		confirm();
		loaded(15000);
		assertEquals(mw.getString(R.string.alert_16), ShadowToast.getTextOfLatestToast());
		assertEquals(0, relations(cId, bId));
		edit.performClick();
		loaded(15000);
		// A pull after leaving edit mode shows only the remaining admin, as the server now lists.
		refresh(list, () -> mw.adapter);
		assertEquals(List.of("Anna"), names(list, R.id.list_personal_text_name));
	}

	@Test
	public void myWorkRefreshesAfterItsFirstLoadFailed() throws Exception {
		String b = newAccount();
		register(b, "secret1", "Bert");
		// The device id is set for this account before logging in.
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "d-" + b);
		HomeMain home = loginFromStart(b, "secret1");
		// logged in on another device: the page's first load gets 102, and so does the pull that follows
		post("login.php", new JSONObject().put("account", b).put("password", "secret1").put("head", new JSONObject().put("token", "elsewhere")));
		home.findViewById(R.id.home_btn_bar_myWork).performClick();
		loaded(15000);
		ListView list = (ListView) MyWork.instance.findViewById(R.id.mw01_listView);
		// The header's last-updated text only changes when a pull finishes; since the pull also
		// gets 102, the change shows the refresh still ends.
		TextView updated = (TextView) list.findViewById(R.id.head_lastUpdatedTextView);
		String never = updated.getText().toString();
		pull(list);
		waitUntil("the refresh to end", () -> !updated.getText().toString().equals(never), 10000);
	}

	@Test
	public void findsAPersonByPhoneAndAddsHim() throws Exception {
		String a = newAccount(), b = newAccount();
		String aId = register(a, "secret1", "Anna");
		String bId = register(b, "secret1", "Bert");

		loginFromStart(a, "secret1");
		// The ArrangeWork title's right button opens FriendSearch.
		ArrangeWork.instance.titleCustom.btn_right.performClick();
		FriendSearch search = open(FriendSearch.class, nextStarted(FriendSearch.class, 5000));
		assertNotEquals(WindowManager.LayoutParams.TYPE_KEYGUARD, search.getWindow().getAttributes().type);
		ListView list = (ListView) search.findViewById(R.id.friendsearch_listView);
		((TextView) search.findViewById(R.id.friendsearch_editText)).setText(b);
		search.findViewById(R.id.friendsearch_btn_search).performClick();
		loaded(15000);
		assertEquals(List.of("Bert"), names(list, R.id.list_picker_text_name));
		View confirm = search.findViewById(R.id.friendsearch_titleBar).findViewById(R.id.custom_title_btn_right);
		// The confirm button stays hidden until a row is checked.
		assertEquals(View.GONE, confirm.getVisibility());
		row(list, 0).findViewById(R.id.list_picker_checkBox).performClick();
		assertEquals(View.VISIBLE, confirm.getVisibility());
		confirm.performClick();
		loaded(15000);
		// Sending the request closes the search and leaves a relation in the "pending" state on
		// the server.
		assertTrue(search.isFinishing());
		assertEquals(search.getString(R.string.response_array19), ShadowToast.getTextOfLatestToast());
		JSONObject rel = dump().getJSONArray("relations").getJSONObject(relationIndex(aId, bId));
		assertEquals("pending", rel.getString("state"));
	}

	@Test
	public void feedShowsTheRequestAndTheExecutorAgrees() throws Exception {
		String b = newAccount();
		String aId = register(newAccount(), "secret1", "Anna");
		String bId = register(b, "secret1", "Bert");
		String cId = register(newAccount(), "secret1", "Cleo");
		// An e-mail is saved for the first admin so that the details page can show it later.
		post("user_info_edit.php", new JSONObject().put("email", "anna@mail.example").put("saveInfo", 1), aId);
		relate(cId, bId);
		// After linking, the second admin updates the relation with status 4; the feed shows that
		// row with text_group06_array04.
		assertEquals(200, post("friend_update.php", new JSONObject().put("friendId", bId).put("status", 4), cId).getInt("responseStatus"));
		// The first admin requests the executor, passing the id inside an array; the feed shows
		// this request with text_group06_array01.
		assertEquals(200, post("friend_add.php", new JSONObject().put("friendId", new JSONArray().put(bId)), aId).getInt("responseStatus"));

		HomeMain home = loginFromStart(b, "secret1");
		home.findViewById(R.id.home_btn_bar_more).performClick();
		assertEquals("2", shown(More.instance, R.id.more_text_counts_member));
		More.instance.findViewById(R.id.more_btn_peopleInfo).performClick();
		Intent group = nextStarted(MoreGroup.class, 5000);
		// The More button opens MoreGroup at position 1, the people page.
		assertEquals(1, group.getIntExtra(More.TAG_POSITION, -1));
		open(MoreGroup.class, group);
		PeopleInformation people = PeopleInformation.instance;
		ListView feed = (ListView) people.findViewById(R.id.more_allpeople_listView);
		loaded(15000);
		assertEquals(List.of("Anna", "Cleo"), names(feed, R.id.list_allpeople_text_name));
		assertEquals(people.getString(R.string.text_group06_array01), shown(row(feed, 0), R.id.list_allpeople_text_msg));
		assertEquals(people.getString(R.string.text_group06_array04), shown(row(feed, 1), R.id.list_allpeople_text_msg));
		assertEquals("2", HomeMain.friendListCount);

		// Cleo's notice: marked seen on the server, gone from the feed, its details open
		row(feed, 1).findViewById(R.id.list_allpeople_btn_select).performClick();
		// The tap marks the notice seen on the server, which the IsChecked check below reads.
		loaded(15000);
		PeopleInformationDetails cleo = open(PeopleInformationDetails.class, nextStarted(PeopleInformationDetails.class, 5000));
		assertNotEquals(WindowManager.LayoutParams.TYPE_KEYGUARD, cleo.getWindow().getAttributes().type);
		assertEquals(List.of("Anna"), names(feed, R.id.list_allpeople_text_name));
		assertEquals("1", feedRow(bId, cId).getString("IsChecked"));
		assertEquals(people.getString(R.string.text_group06_array04), shown(cleo, R.id.more_allpeople_details_text_content));
		// A notice's details hide the contact section, while a request's details show it.
		assertEquals(View.GONE, cleo.findViewById(R.id.more_allpeople_details_layout).getVisibility());
		// Both HomeMain flags are set, which is why MyWork reloads with the new admin at the end
		// of the test.
		assertTrue(HomeMain.TAG_ARRANGEWORK && HomeMain.TAG_MYWORK);
		cleo.finish();

		// Anna's request: details with phone and e-mail, then agree
		row(feed, 0).findViewById(R.id.list_allpeople_btn_select).performClick();
		PeopleInformationDetails details = open(PeopleInformationDetails.class, nextStarted(PeopleInformationDetails.class, 5000));
		assertEquals(View.VISIBLE, details.findViewById(R.id.more_allpeople_details_layout).getVisibility());
		details.findViewById(R.id.more_allpeople_details_text_phone).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + shown(details, R.id.more_allpeople_details_text_phone), dial.getDataString());
		details.findViewById(R.id.more_allpeople_details_text_email).performClick();
		// The e-mail tap starts a chooser; the wrapped intent in EXTRA_INTENT carries the address.
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(List.of(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)).contains("anna@mail.example"));
		details.findViewById(R.id.more_allpeople_details_btn_agree).performClick();
		loaded(15000);
		assertTrue(details.isFinishing());
		assertEquals("agreed", dump().getJSONArray("relations").getJSONObject(relationIndex(aId, bId)).getString("state"));
		// Once the request is agreed, the row's message view is hidden.
		assertEquals(View.GONE, row(feed, 0).findViewById(R.id.list_allpeople_text_msg).getVisibility());

		// the flagged MyWork page reloads with Anna
		home.findViewById(R.id.home_btn_bar_myWork).performClick();
		ListView admins = (ListView) MyWork.instance.findViewById(R.id.mw01_listView);
		waitUntil("Anna on MyWork", () -> names(admins, R.id.list_personal_text_name).equals(List.of("Anna")), 10000);
	}

	@Test
	public void twoFeedRowsTappedAtOnceOpenTheFirst() throws Exception {
		String b = newAccount();
		String bId = register(b, "secret1", "Bert");
		// Two admins each link to the executor and update with status 4, giving the feed two
		// notice rows.
		for (String name : new String[] { "Cleo", "Dora" }) {
			String id = register(newAccount(), "secret1", name);
			relate(id, bId);
			assertEquals(200, post("friend_update.php", new JSONObject().put("friendId", bId).put("status", 4), id).getInt("responseStatus"));
		}
		HomeMain home = loginFromStart(b, "secret1");
		home.findViewById(R.id.home_btn_bar_more).performClick();
		More.instance.findViewById(R.id.more_btn_peopleInfo).performClick();
		open(MoreGroup.class, nextStarted(MoreGroup.class, 5000));
		ListView feed = (ListView) PeopleInformation.instance.findViewById(R.id.more_allpeople_listView);
		loaded(15000);
		// Both row views are taken before any tap, because the first tap removes its row from the
		// feed.
		View first = row(feed, 0), second = row(feed, 1);
		String name = shown(first, R.id.list_allpeople_text_name);
		first.findViewById(R.id.list_allpeople_btn_select).performClick();
		second.findViewById(R.id.list_allpeople_btn_select).performClick();
		loaded(15000);
		// Only the first tap opens details: the next started activity is for the first row's name.
		assertEquals(name, nextStarted(PeopleInformationDetails.class, 5000).getStringExtra("userName"));
		assertFalse(names(feed, R.id.list_allpeople_text_name).contains(name));
	}

	@Test
	public void aStaleRequestAndSearchErrors() throws Exception {
		String b = newAccount();
		String aId = register(newAccount(), "secret1", "Anna");
		String bId = register(b, "secret1", "Bert");
		// A request from the admin is waiting when the executor logs in.
		post("friend_add.php", new JSONObject().put("friendId", new JSONArray().put(bId)), aId);

		// Anna drops her request while Bert has it open: agreeing fails and the details stay
		HomeMain home = loginFromStart(b, "secret1");
		home.findViewById(R.id.home_btn_bar_more).performClick();
		More.instance.findViewById(R.id.more_btn_peopleInfo).performClick();
		open(MoreGroup.class, nextStarted(MoreGroup.class, 5000));
		ListView feed = (ListView) PeopleInformation.instance.findViewById(R.id.more_allpeople_listView);
		loaded(15000);
		row(feed, 0).findViewById(R.id.list_allpeople_btn_select).performClick();
		PeopleInformationDetails details = open(PeopleInformationDetails.class, nextStarted(PeopleInformationDetails.class, 5000));
		// The admin answers with status 4 while the details are open, after which no relation row
		// remains on the server.
		assertEquals(200, post("friend_update.php", new JSONObject().put("friendId", bId).put("status", 4), aId).getInt("responseStatus"));
		details.findViewById(R.id.more_allpeople_details_btn_agree).performClick();
		loaded(15000);
		// Agreeing now fails with response_array50, and the details page stays open.
		assertEquals(details.getString(R.string.response_array50), ShadowToast.getTextOfLatestToast());
		assertFalse(details.isFinishing());
		assertEquals(0, relations(aId, bId));
		details.finish();

		ArrangeWork.instance.titleCustom.btn_right.performClick();
		FriendSearch search = open(FriendSearch.class, nextStarted(FriendSearch.class, 5000));
		View panel = search.findViewById(R.id.friendsearch_layout);

		// nobody with that phone: the invite panel, and its SMS share
		String unknown = newAccount();
		((TextView) search.findViewById(R.id.friendsearch_editText)).setText(unknown);
		search.findViewById(R.id.friendsearch_btn_search).performClick();
		loaded(15000);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.friendsearch_listView).getVisibility());
		// The invite text begins with the number that was searched.
		assertTrue(shown(search, R.id.friendsearch_tv_invite).startsWith(unknown));
		search.findViewById(R.id.friendsearc_btn_invite).performClick();
		// The invite starts a chooser whose wrapped intent sends the alert_41 text to smsto: and
		// the number.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(search.getString(R.string.alert_41), share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("smsto:" + unknown, share.getDataString());

		// an empty search: the server's query error
		((TextView) search.findViewById(R.id.friendsearch_editText)).setText("");
		search.findViewById(R.id.friendsearch_btn_search).performClick();
		loaded(15000);
		assertEquals(search.getString(R.string.response_array18), ShadowToast.getTextOfLatestToast());
		// The failed empty search hides the invite panel again.
		assertEquals(View.GONE, panel.getVisibility());
	}

	// ---------------------------------------------------------------- helpers

	private static int relationIndex(String admin, String exec) throws Exception {
		JSONArray rels = dump().getJSONArray("relations");
		for (int i = 0; i < rels.length(); i++) {
			if (rels.getJSONObject(i).getString("adminId").equals(admin) && rels.getJSONObject(i).getString("executorId").equals(exec)) {
				return i;
			}
		}
		throw new AssertionError("no relation " + admin + " -> " + exec);
	}

	/**
	 * The first feed entry owned by one user that shows the other user's UserID; fails the test
	 * when there is none.
	 */
	private static JSONObject feedRow(String owner, String other) throws Exception {
		JSONArray feed = dump().getJSONArray("feed");
		for (int i = 0; i < feed.length(); i++) {
			if (feed.getJSONObject(i).getString("owner").equals(owner) && feed.getJSONObject(i).getString("UserID").equals(other)) {
				return feed.getJSONObject(i);
			}
		}
		throw new AssertionError("no feed row");
	}

	/**
	 * Uses the time as the task's due and remind times and in its title, so tasks with different
	 * times get different titles; the server must answer 200.
	 */
	private static String giveTask(String admin, String exec, String time) throws Exception {
		JSONObject r = post("tasks_add.php", new JSONObject().put("friendId", exec).put("title", "t " + time).put("taskTime", time).put("remindTime", time), admin);
		assertEquals(200, r.getInt("responseStatus"));
		return r.getJSONObject("data").getString("TaskID");
	}

	/**
	 * Counts every relation row with that admin and executor, so duplicates add up and 0 means
	 * none.
	 */
	private static int relations(String admin, String exec) throws Exception {
		JSONArray rels = dump().getJSONArray("relations");
		int n = 0;
		for (int i = 0; i < rels.length(); i++) {
			if (rels.getJSONObject(i).getString("adminId").equals(admin) && rels.getJSONObject(i).getString("executorId").equals(exec)) {
				n++;
			}
		}
		return n;
	}

	private static List<String> ids(JSONArray array) throws Exception {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			l.add(array.getString(i));
		}
		return l;
	}

	/** The row view the list shows for an adapter position (after its headers). */
	private static View row(ListView list, int position) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View v = list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
		assertNotNull("row " + position, v);
		return v;
	}

	/** The names the list's rows show. */
	private static List<String> names(ListView list, int nameId) {
		// Empty when the list has no adapter yet.
		List<String> l = new ArrayList<>();
		if (list.getAdapter() == null) {
			return l;
		}
		// With headers or footers, the list's adapter wraps them, so the loop skips headers at the
		// front and footers at the end; with 1 header, 2 rows and 1 footer the count is 4 and i
		// runs over 1 and 2.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// Each item is drawn afresh through the adapter, so rows that are off screen are read
			// too.
			l.add(shown(list.getAdapter().getView(i, null, list), nameId));
		}
		return l;
	}

	/** Presses the positive button of the confirmation dialog. */
	private static void confirm() {
		// Idling first makes sure the dialog from the last tap exists before the latest one is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_btn01).performClick();
	}

	/** Pulls the list to refresh, and waits until the reply has given it a new adapter. */
	private static void refresh(ListView list, java.util.function.Supplier<Object> adapter) {
		// The supplier is read again on each poll and compared by identity, so any new adapter
		// instance counts, even one with the same data.
		Object before = adapter.get();
		pull(list);
		waitUntil("the refresh", () -> adapter.get() != before, 10000);
	}

	/** Drags a row by its grabber and drops it on another row. */
	private static void drag(ListView list, int from, int to) {
		View grabber = row(list, from).findViewById(R.id.list_personal_e_grabber);
		android.graphics.Rect r = new android.graphics.Rect();
		grabber.getDrawingRect(r);
		((android.view.ViewGroup) list).offsetDescendantRectToMyCoords(grabber, r);
		View target = row(list, to);
		// The drop point is the vertical middle of the target row; every event keeps the grabber's
		// x.
		float y = (target.getTop() + target.getBottom()) / 2f;
		touch(list, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
		touch(list, MotionEvent.ACTION_MOVE, r.centerX(), y);
		touch(list, MotionEvent.ACTION_UP, r.centerX(), y);
		// Idling runs the work that the drop posts before the caller reads the list.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
