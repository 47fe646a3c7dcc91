package org.valtano.reality;

import android.location.Location;

import org.valtano.render.MixVector;

/**
 * A place on the Earth: latitude, longitude (degrees) and altitude (metres).
 */
public class PhysicalPlace {

	private double latitude;
	private double longitude;
	private double altitude;

	public PhysicalPlace(double latitude, double longitude, double altitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	/**
	 * Writes the offset from the fix to the place in metres: x east, y up, z south.
	 */
	public static void convLocToVec(Location org, PhysicalPlace place, MixVector v) {
		float[] z = new float[1];
		float[] x = new float[1];
		Location.distanceBetween(org.getLatitude(), org.getLongitude(), place.getLatitude(),
				org.getLongitude(), z);
		Location.distanceBetween(org.getLatitude(), org.getLongitude(), org.getLatitude(),
				place.getLongitude(), x);
		if (place.getLatitude() > org.getLatitude())
			z[0] = -z[0];
		if (place.getLongitude() < org.getLongitude())
			x[0] = -x[0];
		v.set(x[0], (float) (place.getAltitude() - org.getAltitude()), z[0]);
	}
}
