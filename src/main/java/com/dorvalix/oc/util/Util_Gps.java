/*
 * Reads the last known location, preferring the GPS provider and falling back to the network
 * provider, and stores it in a static field shared by all instances.
 */
package com.dorvalix.oc.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class Util_Gps {
	public static Location location = null;

	public Util_Gps(Context context) {
		getLocation(context);
	}

	public Location getLocation(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService("location");
		this.location = locationManager.getLastKnownLocation("gps");
		if (this.location == null)
			this.location = locationManager
					.getLastKnownLocation("network");
		return this.location;
	}

	/**
	 * Requires a stored location; the field is null when neither provider had a fix.
	 */
	public double getLongitude() {
		return this.location.getLongitude();
	}

	public double getLatitude() {
		return this.location.getLatitude();
	}
}
