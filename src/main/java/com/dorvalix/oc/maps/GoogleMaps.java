/*
 * Lets the user pick a point on a map, or view a point passed in, and saves the chosen point to
 * the event-creation screen. In pick mode (the "type" extra is 0), holding a finger on the map
 * feeds the MyTime thread. After two seconds it posts the touched point to the handler, which
 * recenters the map; lifting the finger schedules a reverse-geocoding lookup of the map centre on
 * the timer thread, and the resulting address is posted back for display. In view mode the map
 * only shows the given location with an overlay. The confirm button writes address, remark and
 * coordinates into EventsCreate.instance.mapsList, and the static flags stop and isLoc are shared
 * between the UI thread and MyTime.
 */
package com.dorvalix.oc.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.dorvalix.oc.adapterinfo.MapsInfo;
import com.dorvalix.oc.app.EventsCreate;
import com.dorvalix.oc.app.R;
import com.dorvalix.oc.custom.view.TitleCustom;
import com.dorvalix.oc.util.Util_Convert;
import com.dorvalix.oc.util.Util_G;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class GoogleMaps extends MapActivity implements View.OnClickListener {
	public MapView mapView;
	private Button btn_location, btn_clear;
	private EditText et_remark;
	public MapController mapController;
	private TextView tv_alert;
	public String address = null;
	/**
	 * True when the intent carried a "position" other than 100; cutMapView then edits that list
	 * entry instead of appending a new one.
	 */
	public boolean TAG_CHANGE = false;
	public boolean isLocation = false;
	/**
	 * True in pick mode; onCreate sets it from the "type" extra before getWidget reads it.
	 */
	public static boolean TAG_LOCATION = true;
	/**
	 * True while a finger is down; volatile because MyTime polls it from its own thread.
	 */
	public static volatile boolean isLoc = false;
	public Location curLocation = null;
	private TextView tv_tips;
	private ProgressBar pb_tips;
	private Timer timer;
	private RelativeLayout layout;
	private ImageView iv_pin;
	public static float pixel_X, pixel_Y;
	private TitleCustom titleCustom;
	/**
	 * Counts 100 ms sleeps since the last ACTION_DOWN; 20 ticks make the two-second hold.
	 */
	public static int holdTicks = 0;
	public static MyTime myTime;
	/**
	 * Ends MyTime's outer loop; onStop sets it.
	 */
	public static volatile boolean stop = false;
	public MyOverlay myOverlay;
	/**
	 * Static handle on the running activity, used by the back button and by the handler to load an
	 * animation.
	 */
	public static GoogleMaps instance = null;
	public Locale locale;
	public static final String TAG_TYPE = "type";
	private static final int LEVEL_ZOOM = 14;
	public static final int LOCATION_SPACE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.googlemaps);
		instance = this;
		locale = this.getResources().getConfiguration().locale;
		curLocation = getCurrentLocation();
		// Any nonzero "type" extra selects view mode; a missing extra reads as 0, which means pick
		// mode.
		if (this.getIntent().getIntExtra(TAG_TYPE, 0) != 0) {
			TAG_LOCATION = false;
		} else {
			TAG_LOCATION = true;
		}

		// Must follow the TAG_LOCATION assignment, because getWidget branches on it.
		getWidget();
		// Cleared before the hold counter starts: a previous screen's onStop left it set, which
		// would end the new counter at once.
		stop = false;
		myTime = new MyTime();
		myTime.start();
	}

	@Override
	protected void onStart() {
		stop = false;
		if (TAG_LOCATION) {
			// A new Timer is made on each start, because onStop cancels the old one and a
			// cancelled Timer takes no further tasks.
			timer = new Timer();
			// After 8 s, message 0 fades out and hides the alert text.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}, 8000);
			// searchLocation schedules its own lookup one more second later, so the first address
			// appears about two seconds after start.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					searchLocation();
				}
			}, 1000);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (TAG_LOCATION) {
			// Only pick mode creates a timer, so only pick mode cancels one.
			timer.cancel();
		}
		stop = true;
		// Leaving the screen finishes the activity, so it is never resumed from the back stack.
		finish();
		super.onStop();
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	public void getWidget() {
		mapView = (MapView) findViewById(R.id.maps_mapView);
		this.mapController = mapView.getController();
		this.mapController.setZoom(LEVEL_ZOOM);
		mapView.setSatellite(false);
		mapView.setStreetView(false);
		mapView.setTraffic(false);

		titleCustom = (TitleCustom) findViewById(R.id.maps_titleBar);
		titleCustom.setTitle(R.string.titlebar_googlemap);
		titleCustom.setText(R.string.confirm, titleCustom.btn_right);
		titleCustom
				.setBackground(R.drawable.custom_btn_back, titleCustom.btn_left);
		titleCustom.setBackground(R.drawable.custom_btn_confirm,
				titleCustom.btn_right);
		titleCustom
				.setLeftBtnOnClickListener(new TitleCustom.OnButtomClickListener() {

					@Override
					public void onClick() {
						GoogleMaps.instance.finish();
					}
				});
		// If the snapshot or the list update throws, the alert_38 toast shows and the screen stays
		// open.
		titleCustom
				.setRightBtnOnClickListener(new TitleCustom.OnButtomClickListener() {

					@Override
					public void onClick() {
						try {
							cutMapView();
						} catch (Exception e) {
							Util_G.DisplayToast(R.string.alert_38, Toast.LENGTH_LONG);
						}
					}
				});

		layout = (RelativeLayout) findViewById(R.id.maps_relative);
		iv_pin = (ImageView) findViewById(R.id.maps_img_pin);
		btn_location = (Button) findViewById(R.id.maps_btn_location);
		btn_clear = (Button) findViewById(R.id.maps_btn_clear);
		btn_clear = (Button) findViewById(R.id.maps_btn_clear);
		tv_alert = (TextView) findViewById(R.id.maps_tv_alert);
		et_remark = (EditText) findViewById(R.id.maps_edit_remark);
		btn_location.setOnClickListener(this);
		btn_clear.setOnClickListener(this);
		tv_tips = (TextView) findViewById(R.id.maps_tips_tv);
		pb_tips = (ProgressBar) findViewById(R.id.maps_tips_progressBar);
		if (TAG_LOCATION) {
			// Returning false lets the MapView still receive the events, so it keeps panning while
			// the hold is timed.
			mapView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Resetting the counter and setting isLoc restarts MyTime's countdown; the
						// touched pixel is turned into a GeoPoint through the current projection
						// and handed to the thread.
						holdTicks = 0;
						isLoc = true;
						pixel_X = event.getX();
						pixel_Y = event.getY();

						Projection proj = mapView.getProjection();
						GeoPoint loc = proj.fromPixels((int) event.getX(),
								(int) event.getY());
						myTime.setLocation(loc);
						break;
					case MotionEvent.ACTION_UP:
						// On release, counting stops and the address is looked up for wherever the
						// map centre now lies.
						isLoc = false;
						searchLocation();
						break;
					}
					return false;
				}
			});
		} else {
			// View mode: the title and buttons are relabelled, the remark is shown read-only, and
			// the pick controls are hidden.
			this.titleCustom.setTitle(this.getResources().getString(
					R.string.maps_info01));
			btn_location.setText(this.getResources().getString(
					R.string.maps_info02));
			et_remark.setHint(this.getResources().getString(
					R.string.maps_info03));
			et_remark.setText(this.getIntent().getStringExtra("remark"));
			et_remark.setEnabled(false);
			iv_pin.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
			tv_alert.setVisibility(View.GONE);
			btn_clear.setVisibility(View.GONE);
			titleCustom.setVisibility(View.GONE, titleCustom.btn_right);

			try {
				myOverlay = new MyOverlay();
				// Exceptions are swallowed here, so the screen still opens when drawing the
				// overlay fails.
				OverLayTolocation(curLocation);
			} catch (Exception e) {

			}
		}

		try {
			// Coordinates arrive as floats in degrees; a missing extra reads as 0.
			float latitude = this.getIntent().getFloatExtra("latitude", 0);
			float longitude = this.getIntent().getFloatExtra("longitude", 0);
			// Zero is the absent default, so a point exactly on the equator or prime meridian
			// counts as no coordinates; without a current location a new one holds the pin.
			if (longitude != 0 && latitude != 0) {
				if (curLocation == null) {
					curLocation = new Location(LocationManager.GPS_PROVIDER);
				}
				curLocation.setLatitude(latitude);
				curLocation.setLongitude(longitude);
				et_remark.setText(this.getIntent().getStringExtra("remark"));
			}
			// With no extras and no last known fix, curLocation is null and animateToLocation
			// shows the alert_28 toast.
			animateToLocation(curLocation);
			// 100 is the sentinel for "no position".
			int position = this.getIntent().getIntExtra("position", 100);
			if (position != 100) {
				TAG_CHANGE = true;
			} else {
				TAG_CHANGE = false;
			}
		} catch (Exception e) {
			Util_G.DisplayToast(this.getResources().getString(
					R.string.maps_info04), Toast.LENGTH_SHORT);
		}
	}

	// Moves the map to the touched point once the finger has been held down for 20 ticks of 100 ms
	private class MyTime extends Thread {
		/**
		 * Written on the UI thread by the touch listener and read by this thread when it posts.
		 */
		private GeoPoint geoPoint;

		public void setLocation(GeoPoint geoPoint) {
			this.geoPoint = geoPoint;
		}

		/**
		 * The outer loop spins without sleeping while no finger is down. The inner loop sleeps 100
		 * ms per tick, and every tick at or past 20 posts message 1 until the handler clears
		 * isLoc.
		 */
		@Override
		public void run() {
			while (!stop) {
				while (isLoc) {
					try {
						sleep(100);
						holdTicks++;
						if (holdTicks >= 20) {
							handler.sendMessage(handler.obtainMessage(1,
									geoPoint));
						}
					} catch (InterruptedException e) {
						// Restores the interrupt status that sleep cleared when it threw.
						Thread.currentThread().interrupt();
						e.printStackTrace();
					}
				}
			}
			super.run();
		}
	}

	/**
	 * Created on the UI thread, so dispatchMessage runs there. Codes: 0 hides the alert, 1
	 * recenters on a GeoPoint, 2 shows an address string and hides the spinner, 3 reports a lookup
	 * failure.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				tv_alert.startAnimation(AnimationUtils.loadAnimation(instance,
						R.anim.hide_menu));
				tv_alert.setVisibility(View.GONE);
				break;
			case 1:
				// Clearing isLoc first ends MyTime's tick loop, so one hold moves the map once.
				isLoc = false;
				GeoPoint geoPoint = (GeoPoint) msg.obj;
				animateToLocation(convertPointToLocation(geoPoint));
				break;
			case 2:
				tv_tips.setText((String) msg.obj);
				pb_tips.setVisibility(View.GONE);
				break;
			case 3:
				Util_G.DisplayToast(R.string.alert_29, Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Prefers the last GPS fix and falls back to the network fix; returns null if neither exists.
	 */
	public Location getCurrentLocation() {
		LocationManager locMan = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = locMan.getLastKnownLocation("gps");
		if (location == null) {
			location = locMan.getLastKnownLocation("network");
		}
		return location;
	}

	public GeoPoint getGeoPoint(Location loc) {
		GeoPoint locPoint = null;
		if (null != loc) {
			// GeoPoint takes microdegrees, and intValue truncates: 31.2304567 becomes 31230456.
			Double geoLat = loc.getLatitude() * 1E6;
			Double geoLng = loc.getLongitude() * 1E6;
			locPoint = new GeoPoint(geoLat.intValue(), geoLng.intValue());
		}
		return locPoint;
	}

	public void animateToLocation(Location loc) {
		if (null != loc) {
			Double geoLat = loc.getLatitude() * 1E6;
			Double geoLng = loc.getLongitude() * 1E6;
			// Uses the same microdegree conversion as getGeoPoint. Recording loc as curLocation
			// below makes it the point that confirm saves.
			mapView.invalidate();
			mapController.animateTo(new GeoPoint(geoLat.intValue(), geoLng
					.intValue()));
			curLocation = loc;
		} else {
			Util_G.DisplayToast(R.string.alert_28, Toast.LENGTH_SHORT);
		}

	}

	public void OverLayTolocation(Location loc) {
		mapView.invalidate();
		// Removing before adding keeps the overlay in the list only once.
		mapView.getOverlays().remove(myOverlay);
		List<Overlay> overlays = mapView.getOverlays();
		overlays.add(myOverlay);
		myOverlay.setLocation(loc);
	}

	public Location convertPointToLocation(GeoPoint point) {
		// The last known fix is reused as the container; without one a new location holds the point.
		Location location = getCurrentLocation();
		if (location == null) {
			location = new Location(LocationManager.GPS_PROVIDER);
		}
		float latitude, longitude;
		try {
			// Microdegrees go back to degrees through float: 31230400 / 1E6 gives 31.2304. Float
			// keeps only about seven significant digits.
			latitude = (float) (point.getLatitudeE6() / 1E6);
			longitude = (float) (point.getLongitudeE6() / 1E6);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return location;
	}

	public String geocoding(Location loc) {
		// Side effect: the last geocoded point becomes curLocation, so confirm saves the map
		// centre that was looked up last.
		curLocation = loc;
		Geocoder gc;
		// Languages containing "en" get English addresses; every other language gets Locale.CHINA.
		if (locale.getLanguage().contains("en")) {
			gc = new Geocoder(this, Locale.ENGLISH);
		} else {
			gc = new Geocoder(this, Locale.CHINA);
		}
		double latitude = loc.getLatitude();
		double longitude = loc.getLongitude();
		String str = null;
		try {
			// At most 10 results are requested and only the first is used; with none found, null
			// is returned. getFromLocation can throw IOException, which posts message 3.
			List<Address> list = gc.getFromLocation(latitude, longitude, 10);
			if (list.size() > 0) {
				Address add = list.get(0);
				// The last address line, followed by the feature name.
				for (int k = 0; k <= add.getMaxAddressLineIndex(); k++) {
					str = new StringBuilder().append(add.getAddressLine(k))
							.append(add.getFeatureName()).toString();
				}
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(3);
		}
		return str;
	}

	/**
	 * The lookup runs on the timer thread a second later, using the timer made in onStart.
	 */
	public void searchLocation() {
		pb_tips.setVisibility(View.VISIBLE);
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				String add = "";
				try {
					add = geocoding(convertPointToLocation(mapView
							.getMapCenter()));
					// A null result is replaced by the maps_info05 text, and found addresses get
					// three leading spaces. If an exception is thrown, "" is posted, which blanks
					// the tips text.
					if (add == null) {
						add = GoogleMaps.this.getResources().getString(
								R.string.maps_info05);
					} else {
						add = "   " + add;
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
				handler.sendMessage(handler.obtainMessage(2, add));
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maps_btn_location:
			// View mode recenters on the passed location. Pick mode jumps to the device's last
			// known fix and looks up its address.
			if (this.getIntent().getIntExtra(TAG_TYPE, 0) != 0) {
				animateToLocation(curLocation);
			} else {
				animateToLocation(getCurrentLocation());
				searchLocation();
			}
			break;
		case R.id.maps_btn_clear:
			et_remark.setText("");
			break;
		default:
			break;
		}
	}

	public void cutMapView() {
		View rootView;
		Bitmap rawBitmap, finalBitmap;
		rootView = GoogleMaps.this.mapView.getRootView();
		// The drawing cache is copied while enabled, then scaled to the attachment size;
		// OPTIONS_RECYCLE_INPUT recycles the full-size copy.
		rootView.setDrawingCacheEnabled(true);
		rawBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
		rootView.setDrawingCacheEnabled(false);
		finalBitmap = ThumbnailUtils.extractThumbnail(rawBitmap, EventsCreate.ATTACH_PICTURE_WIDTH, EventsCreate.ATTACH_PICTURE_HEIGHT,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		Util_Convert.Bitmap2Bytes(finalBitmap);
		// When editing, the entry at "position" gets full-length coordinate strings. New entries
		// are cut to 10 characters: "121.473701234" becomes "121.473701".
		if (TAG_CHANGE) {
			int position = this.getIntent().getIntExtra("position", 0);
			EventsCreate.instance.mapsList.get(position).setAddress(
					tv_tips.getText().toString());
			EventsCreate.instance.mapsList.get(position).setRemark(
					et_remark.getText().toString());
			EventsCreate.instance.mapsList.get(position).setLatitude(
					new StringBuilder().append(curLocation.getLatitude())
							.toString());
			EventsCreate.instance.mapsList.get(position).setLongitude(
					new StringBuilder().append(curLocation.getLongitude())
							.toString());
		} else {
			String latitude = new StringBuilder().append(
					curLocation.getLatitude()).toString();
			String longitude = new StringBuilder().append(
					curLocation.getLongitude()).toString();
			if (latitude.length() > 10)
				latitude = latitude.substring(0, 10);
			if (longitude.length() > 10)
				longitude = longitude.substring(0, 10);
			MapsInfo mapsInfo = new MapsInfo();
			mapsInfo.setAddress(tv_tips.getText().toString());
			mapsInfo.setRemark(et_remark.getText().toString());
			mapsInfo.setLatitude(latitude);
			mapsInfo.setLongitude(longitude);
			EventsCreate.instance.mapsList.add(mapsInfo);
		}
		// RESULT_OK tells the caller that mapsList was changed.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 0 and 1 must match the cases in onOptionsItemSelected.
		menu.add(1, 0, 0, "普通地图");
		menu.add(1, 1, 0, "卫星地图");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// Item 0 turns satellite imagery off and item 1 turns it on; returning false does not
			// undo the change.
			mapView.setSatellite(false);
			break;
		case 1:
			mapView.setSatellite(true);
			break;
		default:
			break;
		}
		return false;
	}
}
