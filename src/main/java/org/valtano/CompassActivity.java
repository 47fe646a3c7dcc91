/*
 * Shows one place passed in the intent extras: its name, its distance from the current location,
 * and a radar turned by the device's bearing. onCreate builds a single Marker, gives it to a
 * DataHandler and links the RadarView back to the activity. While sensors are registered, between
 * onResume and onPause, the OrientationListener redraws the radar after each new rotation matrix.
 * refreshMarkerData computes the distance, first at the end of onCreate.
 */
package org.valtano;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

import org.valtano.data.DataHandler;
import org.valtano.gui.PaintScreen;
import org.valtano.gui.RadarPoints;
import org.valtano.gui.ScreenObj;
import org.valtano.render.Matrix;

import pl.quanenex.szczecin.R;

/**
 * One place ("place_name", "place_latitude", "place_longitude") on a radar that turns with the
 * device, with its distance.
 */
public class CompassActivity extends Activity {

	private MixContext mixContext;
	private DataHandler dataHandler = new DataHandler();
	private Marker marker;
	private OrientationListener orientationListener;
	private TextView distanceView;
	private RadarView radarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compass);
		// Sets the radar radius from the display metrics before the radar view can draw.
		RadarPoints.calculateRadiusForRadar(getResources().getDisplayMetrics());

		Bundle extras = getIntent().getExtras();
		// The extras must carry all three strings; Double.parseDouble throws on a null or
		// non-numeric latitude or longitude.
		marker = new Marker(null, extras.getString("place_name"), null,
				Double.parseDouble(extras.getString("place_latitude")),
				Double.parseDouble(extras.getString("place_longitude")), 0, null);
		// DataHandler copies the list into an ArrayList, so the immutable singleton list can still
		// be sorted.
		dataHandler.setMarkerList(Collections.singletonList(marker));

		((TextView) findViewById(R.id.compass_place_name)).setText(marker.getName());
		distanceView = (TextView) findViewById(R.id.compass_distance);
		radarView = (RadarView) findViewById(R.id.compass_radar);
		// onDraw reads activity.mixContext and the radar paints activity.marker, so this link must
		// exist before the first draw.
		radarView.activity = this;

		mixContext = new MixContext(this);
		orientationListener = new OrientationListener(mixContext, getWindowManager().getDefaultDisplay(),
				new Runnable() {
					@Override
					public void run() {
						radarView.invalidate();
					}
				});
		// Shows the distance straight away, without waiting for a later update.
		refreshMarkerData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		orientationListener.register((SensorManager) getSystemService(Context.SENSOR_SERVICE));
	}

	@Override
	protected void onPause() {
		((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(orientationListener);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mixContext.unregisterLocationManager();
		super.onDestroy();
	}

	/**
	 * Recomputes the place's distance and direction from the current location.
	 */
	public void refreshMarkerData() {
		dataHandler.onLocationChanged(mixContext.getCurrentLocation());
		// Below 1000 the metre format is used: 999 goes through MARKER_M_DECIMAL_FORMAT with " m",
		// while 1250 goes through MARKER_KM_DECIMAL_FORMAT applied to getDistanceInKm with " km".
		if (marker.getDistance() >= 1000)
			distanceView.setText(Marker.MARKER_KM_DECIMAL_FORMAT.format(marker.getDistanceInKm()) + " km");
		else
			distanceView.setText(Marker.MARKER_M_DECIMAL_FORMAT.format(marker.getDistance()) + " m");
		radarView.invalidate();
	}

	/**
	 * The radar, centred and as large as the view allows, turned against the device's bearing so
	 * that its top shows where the device points.
	 */
	public static class RadarView extends View {

		CompassActivity activity;
		private PaintScreen paintScreen;
		private MixState state = new MixState();
		private Matrix rotation = new Matrix();
		private final RadarPoints radarPoints = new RadarPoints();
		private final ScreenObj radar = new ScreenObj() {
			@Override
			public void paint(PaintScreen dw) {
				radarPoints.paint(dw, activity.marker);
			}

			@Override
			public float getWidth() {
				return radarPoints.getWidth();
			}

			@Override
			public float getHeight() {
				return radarPoints.getHeight();
			}
		};

		public RadarView(Context context, AttributeSet attrs) {
			super(context, attrs);
			paintScreen = new PaintScreen(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The bearing is recomputed from the latest rotation on every draw, so each invalidate
			// from the listener brings the radar up to date.
			activity.mixContext.getRM(rotation);
			state.calcPitchBearing(rotation);
			paintScreen.setCanvas(canvas);
			// x and y centre the unscaled box, and paintObj rotates and scales about its centre. A
			// 600 x 800 view with a 200-wide radar gives x 200 and scale 3, so the radar fills the
			// shorter side; a bearing of 90 turns it a quarter turn counterclockwise.
			paintScreen.paintObj(radar, (getWidth() - radar.getWidth()) / 2, (getHeight() - radar.getHeight()) / 2,
					-state.getCurBearing(), Math.min(getWidth(), getHeight()) / radar.getWidth());
		}
	}
}
