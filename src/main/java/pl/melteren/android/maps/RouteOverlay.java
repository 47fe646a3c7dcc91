package pl.melteren.android.maps;

import android.graphics.Color;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * One line on the map, either along route steps or straight through given points. It is drawn as
 * soon as it is made; drawPath draws it again in place of the old one, and the colour and width
 * setters change the drawn line too.
 */
public class RouteOverlay {

	private static final int DEFAULT_COLOR = Color.argb(200, 51, 102, 204);
	private static final float DEFAULT_WIDTH = 8;
	private static final int ROUTE_PADDING_PX = 50;

	private final List<LatLng> points = new ArrayList<LatLng>();
	private int color = DEFAULT_COLOR;
	private float width = DEFAULT_WIDTH;
	private Polyline polyline;

	public RouteOverlay(List<RouteStep> steps, GoogleMap map) {
		this(steps, map, true);
	}

	/**
	 * @param zoomToRoute whether the camera moves to show the whole route
	 */
	public RouteOverlay(List<RouteStep> steps, GoogleMap map, boolean zoomToRoute) {
		for (RouteStep step : steps) {
			for (LatLng point : step.getPoints()) {
				// A step starts where the one before it ended; that point is kept once.
				if (points.isEmpty() || !points.get(points.size() - 1).equals(point)) {
					points.add(point);
				}
			}
		}
		drawPath(map);
		if (zoomToRoute && !points.isEmpty()) {
			LatLngBounds.Builder bounds = new LatLngBounds.Builder();
			for (LatLng point : points) {
				bounds.include(point);
			}
			map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), ROUTE_PADDING_PX));
		}
	}

	/**
	 * Straight lines from point to point.
	 */
	public RouteOverlay(ArrayList<LatLng> points, GoogleMap map) {
		this.points.addAll(points);
		drawPath(map);
	}

	public void setPathColor(int color) {
		this.color = color;
		if (polyline != null) polyline.setColor(color);
	}

	public void setPathWidth(float width) {
		this.width = width;
		if (polyline != null) polyline.setWidth(width);
	}

	public void drawPath(GoogleMap map) {
		if (polyline != null) polyline.remove();
		polyline = null;
		if (points.size() >= 2) {
			polyline = map.addPolyline(new PolylineOptions().addAll(points).color(color).width(width));
		}
	}
}
