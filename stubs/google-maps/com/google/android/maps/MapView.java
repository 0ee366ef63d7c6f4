/*
 * A plain stand-in for the Google Maps v1 add-on (com.google.android.maps), which a device
 * provides as a shared library. It has only the members the app calls, with the add-on's
 * signatures; no tiles, no network.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A map without tiles: it keeps a centre and a zoom level, draws a plain background (darker in
 * satellite mode) and then its overlays, and pans when dragged. Its Projection is linear around
 * the centre, with 360 degrees over 256 * 2^zoom pixels as on a tiled map.
 */
public class MapView extends View {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 1;
	private boolean satellite, streetView, traffic;
	private float lastX, lastY;

	private final Projection projection = new Projection() {

		@Override
		public GeoPoint fromPixels(int x, int y) {
			double scale = scale();
			return new GeoPoint(
					(int) (center.getLatitudeE6() - (y - getHeight() / 2) * scale),
					(int) (center.getLongitudeE6() + (x - getWidth() / 2) * scale));
		}

		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double scale = scale();
			out.set((int) (getWidth() / 2 + (in.getLongitudeE6() - center.getLongitudeE6()) / scale),
					(int) (getHeight() / 2 - (in.getLatitudeE6() - center.getLatitudeE6()) / scale));
			return out;
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Micro-degrees per pixel at the current zoom. */
	private double scale() {
		return 360E6 / (256.0 * (1 << zoom));
	}

	int setZoom(int zoomLevel) {
		zoom = Math.max(1, Math.min(zoomLevel, 21));
		invalidate();
		return zoom;
	}

	void setCenter(GeoPoint point) {
		center = point;
		invalidate();
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public void setStreetView(boolean on) {
		// Only stored; nothing here draws street-view coverage, unlike the add-on's MapView.
		streetView = on;
	}

	public void setTraffic(boolean on) {
		// Only stored; no traffic layer is drawn, unlike the add-on's MapView.
		traffic = on;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A drag moves the centre against the finger, so the map follows it.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			setCenter(projection.fromPixels((int) (getWidth() / 2 + lastX - event.getX()),
					(int) (getHeight() / 2 + lastY - event.getY())));
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? 0xFF3A4A3A : 0xFFEDEAE2);
		for (Overlay overlay : overlays) {
			// Each overlay gets one pass with shadow set to false; the add-on's MapView first
			// draws every overlay with shadow set to true.
			overlay.draw(canvas, this, false);
		}
	}
}
