package org.valtano;

import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.Display;
import android.view.Surface;

/**
 * Turns the accelerometer and magnetic field readings into mixContext.rotationM: the rotation
 * from world vectors (x east, y up, z south, true north) to screen vectors (x right, y up, z out
 * of the screen, so the camera looks along -z) for the display's current rotation. Runs
 * afterChange after each new matrix.
 */
class OrientationListener implements SensorEventListener {

	private final MixContext mixContext;
	private final Display display;
	private final Runnable afterChange;

	private float[] gravity;
	private float[] geomagnetic;
	private final float[] rotation = new float[9];
	private final float[] screen = new float[9];
	/** The location mixContext.declination was computed for */
	private Location declinationLocation;

	OrientationListener(MixContext mixContext, Display display, Runnable afterChange) {
		this.mixContext = mixContext;
		this.display = display;
		this.afterChange = afterChange;
	}

	void register(SensorManager sensorManager) {
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public void onSensorChanged(SensorEvent evt) {
		if (evt.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			gravity = evt.values.clone();
		else if (evt.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			geomagnetic = evt.values.clone();
		if (gravity == null || geomagnetic == null
				|| !SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic))
			return;

		// rotation's columns are the device axes in (east, magnetic north, up); turn them into
		// the screen axes.
		switch (display.getRotation()) {
		case Surface.ROTATION_90:
			SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, screen);
			break;
		case Surface.ROTATION_180:
			SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, screen);
			break;
		case Surface.ROTATION_270:
			SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, screen);
			break;
		default:
			System.arraycopy(rotation, 0, screen, 0, 9);
		}

		Location loc = mixContext.getCurrentLocation();
		if (loc != declinationLocation) {
			declinationLocation = loc;
			mixContext.declination = new GeomagneticField((float) loc.getLatitude(),
					(float) loc.getLongitude(), (float) loc.getAltitude(), System.currentTimeMillis())
					.getDeclination();
		}
		double d = Math.toRadians(mixContext.declination);
		float cos = (float) Math.cos(d);
		float sin = (float) Math.sin(d);

		// Row i is screen axis i in world coordinates: with the axis as (e, n, u) in magnetic
		// coordinates, it is (e cos + n sin, u, e sin - n cos) in (east, up, south).
		float[] m = new float[9];
		for (int i = 0; i < 3; i++) {
			float e = screen[i], n = screen[3 + i], u = screen[6 + i];
			m[3 * i] = e * cos + n * sin;
			m[3 * i + 1] = u;
			m[3 * i + 2] = e * sin - n * cos;
		}
		synchronized (mixContext.rotationM) {
			mixContext.rotationM.set(m[0], m[1], m[2], m[3], m[4], m[5], m[6], m[7], m[8]);
		}
		afterChange.run();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
