package org.valtano.data;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.valtano.Marker;

/**
 * Holds the markers of the view, sorted from the nearest to the farthest after each location
 * change.
 */
public class DataHandler {

	private List<Marker> markerList = new ArrayList<Marker>();

	public void setMarkerList(List<Marker> list) {
		markerList = new ArrayList<Marker>(list);
	}

	public void onLocationChanged(Location loc) {
		float[] dist = new float[1];
		for (Marker marker : markerList) {
			marker.update(loc);
			Location.distanceBetween(loc.getLatitude(), loc.getLongitude(), marker.getLatitude(),
					marker.getLongitude(), dist);
			marker.setDistance(dist[0]);
		}
		Collections.sort(markerList);
		// Only the nearest getMaxObjects() markers are shown.
		for (int i = 0; i < markerList.size(); i++) {
			markerList.get(i).setActive(i < markerList.get(i).getMaxObjects());
		}
	}

	public int getMarkerCount() {
		return markerList.size();
	}

	public Marker getMarker(int index) {
		return markerList.get(index);
	}

	public Marker getMarkerById(String id) {
		for (Marker marker : markerList) {
			if (id.equals(marker.getId()))
				return marker;
		}
		return null;
	}
}
