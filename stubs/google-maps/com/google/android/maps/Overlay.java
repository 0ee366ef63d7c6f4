/*
 * A plain stand-in for the Google Maps v1 add-on (com.google.android.maps), which a device
 * provides as a shared library. It has only the members the app calls, with the add-on's
 * signatures; no tiles, no network.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn on top of a MapView; the MapView draws its overlays in list order.
 */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
