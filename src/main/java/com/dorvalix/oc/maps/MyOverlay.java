/*
 * Draws a red ring with a white centre at the last location given to setLocation, converting it to
 * screen pixels on every draw.
 */
package com.dorvalix.oc.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * Marks one location on the map with a round pin. Nothing is drawn while the location is null.
 */
public class MyOverlay extends Overlay {

	private Location location;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public void setLocation(Location location) {
		this.location = location;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass draws nothing, so the pin is drawn once per frame.
		if (shadow || location == null) {
			return;
		}
		// Degrees to micro-degrees, truncated as in GoogleMaps.getGeoPoint.
		GeoPoint geoPoint = new GeoPoint((int) (location.getLatitude() * 1E6),
				(int) (location.getLongitude() * 1E6));
		// The radii 12 and 4 below are in screen pixels, so the pin keeps its size at every zoom.
		Point point = mapView.getProjection().toPixels(geoPoint, null);
		paint.setColor(Color.RED);
		canvas.drawCircle(point.x, point.y, 12, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(point.x, point.y, 4, paint);
	}
}
