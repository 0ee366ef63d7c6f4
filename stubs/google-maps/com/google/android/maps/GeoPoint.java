/*
 * A plain stand-in for the Google Maps v1 add-on (com.google.android.maps), which a device
 * provides as a shared library. It has only the members the app calls, with the add-on's
 * signatures; no tiles, no network.
 */
package com.google.android.maps;

/**
 * A point in micro-degrees.
 */
public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
