/*
 * A plain stand-in for the Google Maps v1 add-on (com.google.android.maps), which a device
 * provides as a shared library. It has only the members the app calls, with the add-on's
 * signatures; no tiles, no network.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between a MapView's pixels and GeoPoints.
 */
public interface Projection {

	public GeoPoint fromPixels(int x, int y);

	/** Fills out, or a new Point when out is null, and returns it. */
	public Point toPixels(GeoPoint in, Point out);
}
