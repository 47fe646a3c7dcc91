package pl.melteren.android.maps;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.melteren.android.model.DatabaseRow;

/**
 * One step of a walking route: its points as an encoded polyline. Steps are cached per route id
 * in RouteStepTable, in step_order.
 */
public class RouteStep extends DatabaseRow {

	public String route_id;
	public Integer step_order;
	public String polyline;

	@Override
	public void readMap(HashMap<String, Object> map) {
		route_id = (String) map.get("route_id");
		step_order = (Integer) map.get("step_order");
		polyline = (String) map.get("polyline");
	}

	@Override
	public RouteStepTable getTable() {
		return RouteStepTable.getInstance();
	}

	/**
	 * The step's points, decoded from the polyline: each coordinate is a difference to the one
	 * before, in 1e-5 degrees, sign-folded and written as 5-bit groups plus 63 (0x20 = more
	 * groups follow).
	 */
	public List<LatLng> getPoints() {
		List<LatLng> points = new ArrayList<LatLng>();
		int index = 0, lat = 0, lng = 0;
		while (polyline != null && index < polyline.length()) {
			int[] coordinate = new int[2];
			for (int c = 0; c < 2; c++) {
				int value = 0, shift = 0, chunk;
				do {
					chunk = polyline.charAt(index++) - 63;
					value |= (chunk & 0x1f) << shift;
					shift += 5;
				} while (chunk >= 0x20);
				coordinate[c] = (value & 1) != 0 ? ~(value >> 1) : value >> 1;
			}
			lat += coordinate[0];
			lng += coordinate[1];
			points.add(new LatLng(lat / 1e5, lng / 1e5));
		}
		return points;
	}
}
