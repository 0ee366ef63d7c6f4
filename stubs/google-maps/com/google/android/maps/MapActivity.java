/*
 * A plain stand-in for the Google Maps v1 add-on (com.google.android.maps), which a device
 * provides as a shared library. It has only the members the app calls, with the add-on's
 * signatures; no tiles, no network.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * The Activity that holds a MapView.
 */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
