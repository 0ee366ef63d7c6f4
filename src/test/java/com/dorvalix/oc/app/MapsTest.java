/*
 * Exercises map pins end to end against the test server. EventsCreate starts GoogleMaps for a
 * result; the map centres on a point, names it through the shadowed Geocoder and returns the pin
 * with its remark; sending the task posts every pin, which the related account then sees on
 * EventsDetails and opens read-only. NamingGeocoder replaces every Geocoder through @Config, and
 * its static names, unavailable flag and asked coordinates are shared by the test and the map's
 * lookups, so setUp resets them. Every GoogleMaps is opened through openMap, so tearDown can take
 * down those still alive.
 */
package com.dorvalix.oc.app;

import static com.dorvalix.oc.app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvalix.oc.custom.view.TitleCustom;
import com.dorvalix.oc.maps.GoogleMaps;
import com.dorvalix.oc.maps.MyOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Map pins: picked on EventsCreate through GoogleMaps, sent with the task, shown on EventsDetails. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapsTest.NamingGeocoder.class)
public class MapsTest {
	/**
	 * a and b are the server user ids that register returns, and accountA and accountB the
	 * accounts used to log in; a owns the task and b receives it.
	 */
	private String a, b, accountA, accountB;
	/**
	 * Controllers of every map opened, in opening order; confirm relies on the last one being the
	 * map it confirms.
	 */
	private final List<ActivityController<GoogleMaps>> maps = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		prepareHost();
		// Static fields outlive a single test, so the lookup answers and the failure flag are
		// reset before each one.
		NamingGeocoder.names = Collections.emptyList();
		NamingGeocoder.unavailable = false;
		accountA = newAccount();
		accountB = newAccount();
		a = register(accountA, "secret1", "Ann");
		b = register(accountB, "secret1", "Bob");
		// After this, a's member list holds exactly one entry, which eventsCreate waits for.
		relate(a, b);
	}

	/** Screens left open stop, as the system would stop them, which ends their timers and hold counter. */
	@After
	public void tearDown() {
		for (ActivityController<GoogleMaps> map : maps) {
			// confirm and the tests destroy some maps themselves; only those not yet destroyed are
			// stopped here.
			if (!map.get().isDestroyed()) {
				map.pause().stop().destroy();
			}
		}
	}

	@Test
	public void pinsArePickedEditedAndSentWithTheTask() throws Exception {
		// The fix is set on the application before EventsCreate exists, so the map starts on it:
		// 22.543096 × 1E6 gives the 22543096 checked below.
		knownLocation(RuntimeEnvironment.getApplication(), 22.543096, 114.057865);
		NamingGeocoder.names = Collections.singletonList(address("Nanshan, Shenzhen ", "Science Park"));
		EventsCreate create = eventsCreate();

		// first pin: a point held for 2 s becomes the centre, which the Geocoder names
		Intent pick = attachMap(create);
		GoogleMaps map = openMap(pick);
		MapView view = map.mapView;
		GeoPoint start = view.getMapCenter();
		assertEquals(22543096, start.getLatitudeE6());
		waitUntil("the address of the start", () -> map.findViewById(R.id.maps_tips_progressBar).getVisibility() == View.GONE, 5000);
		// A point 40 px right of and 30 px above the centre, turned into a GeoPoint before any
		// touch so the expected new centre is known.
		int x = view.getWidth() / 2 + 40, y = view.getHeight() / 2 - 30;
		GeoPoint held = view.getProjection().fromPixels(x, y);
		long down = SystemClock.uptimeMillis();
		// Only the press is sent; the map reacts while it is held, and the wait compares
		// references, so any new centre object counts as moved.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		waitUntil("the map to move to the held point", () -> view.getMapCenter() != start, 5000);
		// The release comes 2500 ms after the press, so the point has been held for more than 2 s.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 2500, MotionEvent.ACTION_UP, x, y, 0));
		// A tolerance of 2 microdegrees absorbs the rounding between pixels and coordinates.
		assertEquals(held.getLatitudeE6(), view.getMapCenter().getLatitudeE6(), 2);
		assertEquals(held.getLongitudeE6(), view.getMapCenter().getLongitudeE6(), 2);
		// asked[0] holds the latitude of the latest lookup; waiting until it matches the held
		// point ensures the tip shows the new centre's name and not the start's lookup finishing
		// late.
		waitUntil("the address of the new centre", () -> Math.abs(NamingGeocoder.asked[0] * 1E6 - held.getLatitudeE6()) < 2
				&& map.findViewById(R.id.maps_tips_progressBar).getVisibility() == View.GONE, 5000);
		assertEquals("   Nanshan, Shenzhen Science Park", shown(map, R.id.maps_tips_tv));
		((TextView) map.findViewById(R.id.maps_edit_remark)).setText("Front door");
		confirm(create, pick, map);
		ViewGroup pins = (ViewGroup) create.findViewById(R.id.events_create_mapLayout);
		assertEquals(1, pins.getChildCount());
		assertEquals("   Nanshan, Shenzhen Science Park", pin(pins, 0, R.id.custom_attach_map_btn));
		assertEquals("Front door", pin(pins, 0, R.id.custom_attach_map_remark));
		// The pin keeps its latitude as text in degrees: the held E6 value divided by 1E6, within
		// 1E-5.
		assertEquals(held.getLatitudeE6() / 1E6, Double.parseDouble(create.mapsList.get(0).getLatitude()), 1E-5);

		// second pin: where the device is (the system hands out a fresh copy of its fix, which the screen changes)
		knownLocation(create, 22.543096, 114.057865);
		// A different answer for the second lookup, so its text cannot be mistaken for the first
		// pin's.
		NamingGeocoder.names = Collections.singletonList(address("Futian, Shenzhen ", "Civic Centre"));
		Intent second = attachMap(create);
		GoogleMaps there = openMap(second);
		waitUntil("the address", () -> shown(there, R.id.maps_tips_tv).contains("Civic Centre"), 5000);
		((TextView) there.findViewById(R.id.maps_edit_remark)).setText("Car park");
		confirm(create, second, there);
		assertEquals(2, pins.getChildCount());
		assertEquals("   Futian, Shenzhen Civic Centre", pin(pins, 1, R.id.custom_attach_map_btn));
		// The second pin lies exactly at the device fix set just above.
		assertEquals(22.543096, Double.parseDouble(create.mapsList.get(1).getLatitude()), 1E-5);
		assertEquals(114.057865, Double.parseDouble(create.mapsList.get(1).getLongitude()), 1E-5);

		// the first pin, tapped, opens the map on it with its remark, and confirming edits it
		NamingGeocoder.names = Collections.singletonList(address("Nanshan, Shenzhen ", "Science Park"));
		pins.getChildAt(0).findViewById(R.id.custom_attach_map_btn).performClick();
		// Tapping a pin starts GoogleMaps again, carrying that pin's remark and position.
		Intent edit = nextStarted(GoogleMaps.class, 3000);
		GoogleMaps again = openMap(edit);
		assertEquals("Front door", shown(again, R.id.maps_edit_remark));
		assertEquals(held.getLatitudeE6(), again.mapView.getMapCenter().getLatitudeE6(), 2);
		waitUntil("the address", () -> shown(again, R.id.maps_tips_tv).contains("Science Park"), 5000);
		((TextView) again.findViewById(R.id.maps_edit_remark)).setText("Front door, ring twice");
		confirm(create, edit, again);
		// Still two pins: confirming the edit replaced pin 0 instead of adding a third.
		assertEquals(2, pins.getChildCount());
		assertEquals("Front door, ring twice", pin(pins, 0, R.id.custom_attach_map_remark));
		assertEquals("Car park", pin(pins, 1, R.id.custom_attach_map_remark));

		((TitleCustom) create.findViewById(R.id.events_create_titleBar)).btn_right.performClick();
		// The title bar's right button sends the task, and EventsCreate finishes once the server
		// has answered, allowing up to 20 s.
		waitUntil("the task to be sent", create::isFinishing, 20000);
		// TaskAddr keeps the order of mapsList, so entry i on the server is pin i on the screen.
		JSONArray sent = task().getJSONArray("TaskAddr");
		assertEquals(2, sent.length());
		for (int i = 0; i < 2; i++) {
			assertEquals(create.mapsList.get(i).getAddress(), sent.getJSONObject(i).getString("pinName"));
			assertEquals(create.mapsList.get(i).getRemark(), sent.getJSONObject(i).getString("pinRemark"));
			// Coordinates are compared as text, so the server receives exactly the strings the
			// pins hold.
			assertEquals(create.mapsList.get(i).getLatitude(), sent.getJSONObject(i).getString("pinLatitude"));
			assertEquals(create.mapsList.get(i).getLongitude(), sent.getJSONObject(i).getString("pinLongitude"));
		}
	}

	@Test
	public void pinsOfATaskOpenTheMapReadOnly() throws Exception {
		// This fix serves b's screens, which open after logging in from the start.
		knownLocation(RuntimeEnvironment.getApplication(), 22.5, 114.0);
		String time = inHours(5);
		// The second pin has the literal name "null" and an empty remark, which triggers the
		// fallback label checked below.
		JSONArray pins = new JSONArray()
				.put(new JSONObject().put("pinName", "   Nanshan Science Park").put("pinRemark", "Front door").put("pinLatitude", "22.5430961").put("pinLongitude", "114.057865"))
				.put(new JSONObject().put("pinName", "null").put("pinRemark", "").put("pinLatitude", "22.6").put("pinLongitude", "114.1"));
		// The task is posted straight to the server as user a with b as friend, bypassing the
		// create screen; status 200 means it was stored.
		assertEquals(200, post("tasks_add.php", new JSONObject().put("friendId", b).put("title", "Meet the surveyor").put("content", "")
				.put("taskTime", time).put("remindTime", time).put("taskAddr", pins), a).getInt("responseStatus"));

		HomeMain home = loginFromStart(accountB, "secret1");
		EventsDetails details = details(home);
		ViewGroup shown = (ViewGroup) details.findViewById(R.id.events_details_mapLayout);
		assertEquals(2, shown.getChildCount());
		assertEquals("   Nanshan Science Park", pin(shown, 0, R.id.custom_attach_map_btn));
		assertEquals("Front door", pin(shown, 0, R.id.custom_attach_map_remark));
		// With the name "null" the label is built from the coordinates, longitude first: two
		// spaces, "114.1", " , ", "22.6".
		assertEquals("  114.1 , 22.6", pin(shown, 1, R.id.custom_attach_map_btn));
		// On the details screen the close button is hidden, so received pins cannot be removed.
		assertEquals(View.GONE, shown.getChildAt(0).findViewById(R.id.custom_attach_map_btn_close).getVisibility());

		shown.getChildAt(0).findViewById(R.id.custom_attach_map_btn).performClick();
		Intent intent = nextStarted(GoogleMaps.class, 3000);
		// TAG_TYPE 1 is the mode the assertions below show as read-only.
		assertEquals(1, intent.getIntExtra(GoogleMaps.TAG_TYPE, 0));
		GoogleMaps map = openMap(intent);
		GeoPoint centre = map.mapView.getMapCenter();
		// The expected values repeat the float conversion, because 22.5430961 does not survive a
		// float unchanged and the centre is compared exactly.
		assertEquals((int) (Float.valueOf("22.5430961") * 1E6), centre.getLatitudeE6());
		assertEquals((int) (Float.valueOf("114.057865") * 1E6), centre.getLongitudeE6());
		assertEquals(map.getString(R.string.maps_info01), shown(map, R.id.custom_title_textTitle));
		assertEquals("Front door", shown(map, R.id.maps_edit_remark));
		assertFalse(map.findViewById(R.id.maps_edit_remark).isEnabled());
		assertEquals(View.GONE, ((TitleCustom) map.findViewById(R.id.maps_titleBar)).btn_right.getVisibility());
		assertEquals(View.GONE, map.findViewById(R.id.maps_img_pin).getVisibility());
		// The pin is drawn by a MyOverlay at overlay index 0, while the centre pin image above is
		// hidden.
		assertTrue(map.mapView.getOverlays().get(0) instanceof MyOverlay);

		// the menu turns the map to satellite and back: the plain background is drawn darker
		final int[] background = new int[1];
		// A Canvas that only records the colour of the last drawColor, so the map's background can
		// be read after draw.
		Canvas canvas = new Canvas() {
			@Override
			public void drawColor(int color) {
				background[0] = color;
			}
		};
		// Menu item 1 turns on satellite and item 0 turns it off again; each mode draws its own
		// background colour.
		shadowOf(map).clickMenuItem(1);
		map.mapView.draw(canvas);
		assertEquals(0xFF3A4A3A, background[0]);
		shadowOf(map).clickMenuItem(0);
		map.mapView.draw(canvas);
		assertEquals(0xFFEDEAE2, background[0]);
	}

	@Test
	public void noKnownLocationAndAnUnnamedCentreAreToldByAlerts() throws Exception {
		// No fix is set in this test, so the map has no known location.
		EventsCreate create = eventsCreate();
		Intent pick = attachMap(create);
		GoogleMaps map = openMap(pick);
		waitUntil("the first address lookup", () -> map.findViewById(R.id.maps_tips_progressBar).getVisibility() == View.GONE, 5000);
		// Reset so only toasts from the click below count.
		ShadowToast.reset();
		map.findViewById(R.id.maps_btn_location).performClick();
		// Running the main looper delivers the posted work that shows alert_28.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(map.getString(R.string.alert_28), ShadowToast.getTextOfLatestToast());

		waitUntil("the lookup", () -> map.findViewById(R.id.maps_tips_progressBar).getVisibility() == View.GONE, 5000);
		// The fix is now set on the map's own context, where the location button reads it.
		knownLocation(map, 22.543096, 114.057865);
		NamingGeocoder.unavailable = true;
		ShadowToast.reset();
		map.findViewById(R.id.maps_btn_location).performClick();
		// The click moves the centre to the fix at once; only naming it is waited for.
		assertEquals(22543096, map.mapView.getMapCenter().getLatitudeE6());
		waitUntil("the failed lookup", () -> map.getString(R.string.alert_29).equals(ShadowToast.getTextOfLatestToast()), 5000);
		waitUntil("the tip", () -> map.getString(R.string.maps_info05).equals(shown(map, R.id.maps_tips_tv)), 5000);
		// Exactly one toast: the failed lookup is reported once and nothing else is shown.
		assertEquals(1, ShadowToast.shownToastCount());
		// Nothing was confirmed, so EventsCreate holds no pins.
		assertEquals(0, create.mapsList.size());
	}

	@Test
	public void withoutAKnownLocationPinsAreShownNamedAndKept() throws Exception {
		// a task's pin, tapped, opens the map on it
		GoogleMaps shown = openMap(new Intent(RuntimeEnvironment.getApplication(), GoogleMaps.class).putExtra("remark", "")
				.putExtra("latitude", 22.6f).putExtra("longitude", 114.1f).putExtra(GoogleMaps.TAG_TYPE, 1));
		// The float extra 22.6f gives a centre of 22600000 E6 with no fix set at all.
		assertEquals(22600000, shown.mapView.getMapCenter().getLatitudeE6());
		// This is the first controller in maps; destroying it here leaves tearDown to skip it.
		maps.get(0).pause().stop().destroy();

		// a new pin is named, with a one-line address, and kept on confirm
		Address oneLine = new Address(Locale.ENGLISH);
		oneLine.setAddressLine(0, "Nanshan, Shenzhen ");
		oneLine.setFeatureName("Science Park");
		NamingGeocoder.names = Collections.singletonList(oneLine);
		EventsCreate create = eventsCreate();
		Intent pick = attachMap(create);
		GoogleMaps map = openMap(pick);
		waitUntil("the address", () -> map.findViewById(R.id.maps_tips_progressBar).getVisibility() == View.GONE, 5000);
		assertEquals("   Nanshan, Shenzhen Science Park", shown(map, R.id.maps_tips_tv));
		confirm(create, pick, map);
		// The pin is kept on confirm even though the device knows no location.
		assertEquals(1, create.mapsList.size());
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * The device's geocoder, for every Geocoder the screen makes: it names any point with the given
	 * addresses, or fails as a geocoder without its service does.
	 */
	@Implements(Geocoder.class)
	public static class NamingGeocoder {
		/**
		 * volatile, since the lookups read these fields on threads other than the test's.
		 */
		static volatile List<Address> names;
		static volatile boolean unavailable;
		/**
		 * Latitude then longitude of the latest lookup, recorded before the failure check so
		 * failed lookups are recorded too.
		 */
		static final double[] asked = new double[2];

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
			asked[0] = latitude;
			asked[1] = longitude;
			if (unavailable) {
				throw new IOException("Service not Available");
			}
			// The same list answers every point; maxResults is not applied.
			return names;
		}
	}

	private static Address address(String line, String feature) {
		Address address = new Address(Locale.ENGLISH);
		address.setAddressLine(0, "China");
		address.setAddressLine(1, line);
		address.setFeatureName(feature);
		return address;
	}

	/** The device's last GPS fix, as that context's LocationManager gives it. */
	private static void knownLocation(Context context, double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The fix carries the current time as its timestamp.
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** A logs in, opens Bob's task list and from it a new task titled "Meet the surveyor". */
	private EventsCreate eventsCreate() {
		loginFromStart(accountA, "secret1");
		// The one member is the related account; its row's select button opens that account's task
		// list.
		waitUntil("the members", () -> ArrangeWork.instance.adapter != null && ArrangeWork.instance.adapter.getCount() == 1, 10000);
		// The row is built fresh from the adapter, and its select button's click handler does the
		// opening.
		ArrangeWork.instance.adapter.getView(0, null, null).findViewById(R.id.list_personal_btn_select).performClick();
		ArrangeWorkDetails list = open(ArrangeWorkDetails.class, nextStarted(ArrangeWorkDetails.class, 3000));
		waitUntil("the task list", () -> list.adapter != null, 10000);
		((TitleCustom) list.findViewById(R.id.aw02_titleBar)).btn_right.performClick();
		EventsCreate create = open(EventsCreate.class, nextStarted(EventsCreate.class, 3000));
		((TextView) create.findViewById(R.id.events_create_edit_head)).setText("Meet the surveyor");
		return create;
	}

	/** B opens Ann's task list and the task in it. */
	private static EventsDetails details(HomeMain home) {
		home.findViewById(R.id.home_btn_bar_myWork).performClick();
		// b's admin list holds a single entry, which opens that account's task list.
		waitUntil("the admins", () -> MyWork.instance.adapter != null && MyWork.instance.adapter.getCount() == 1, 10000);
		MyWork.instance.adapter.getView(0, null, null).findViewById(R.id.list_personal_btn_select).performClick();
		MyWorkDetails list = open(MyWorkDetails.class, nextStarted(MyWorkDetails.class, 3000));
		waitUntil("the task list", () -> list.adapter != null, 10000);
		// Qualified, because this class's own details method hides the statically imported one of
		// the same name.
		return AppTestSupport.details(list.adapter, 0);
	}

	/** The attachment menu's map item: the intent it starts GoogleMaps with. */
	private static Intent attachMap(EventsCreate create) {
		create.findViewById(R.id.events_create_btn_attachAdd).performClick();
		// Item 2 of the attachment menu is the map.
		pickFromMenu(2);
		return nextStarted(GoogleMaps.class, 3000);
	}

	private GoogleMaps openMap(Intent intent) {
		// setup runs the map through create, start and resume; the controller is kept for tearDown
		// and confirm.
		ActivityController<GoogleMaps> map = Robolectric.buildActivity(GoogleMaps.class, intent).setup();
		maps.add(map);
		return map.get();
	}

	/** Confirms the map, which closes; the system stops it and hands its result to EventsCreate. */
	private void confirm(EventsCreate create, Intent intent, GoogleMaps map) {
		((TitleCustom) map.findViewById(R.id.maps_titleBar)).btn_right.performClick();
		assertTrue(map.isFinishing());
		// The finished map is stopped and destroyed as the system would, and only then does
		// EventsCreate receive the map's result code.
		maps.get(maps.size() - 1).pause().stop().destroy();
		shadowOf(create).receiveResult(intent, shadowOf(map).getResultCode(), null);
	}

	/** A's task on the server. */
	private JSONObject task() throws Exception {
		// The first task whose AdminID is a's id; none at all fails the test.
		JSONArray tasks = dump().getJSONArray("tasks");
		for (int i = 0; i < tasks.length(); i++) {
			if (tasks.getJSONObject(i).getString("AdminID").equals(a)) {
				return tasks.getJSONObject(i);
			}
		}
		throw new AssertionError("no task of " + a);
	}

	private static String pin(ViewGroup pins, int position, int id) {
		return shown(pins.getChildAt(position), id);
	}
}
