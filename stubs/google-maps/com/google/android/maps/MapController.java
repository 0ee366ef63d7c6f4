/*
 * A plain stand-in for the Google Maps v1 add-on (com.google.android.maps), which a device
 * provides as a shared library. It has only the members the app calls, with the add-on's
 * signatures; no tiles, no network.
 */
package com.google.android.maps;

/**
 * Moves and zooms its MapView.
 */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Returns the zoom level set, kept between 1 and 21. */
	public int setZoom(int zoomLevel) {
		return mapView.setZoom(zoomLevel);
	}

	/** Centres the map on the point at once. */
	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}
}
