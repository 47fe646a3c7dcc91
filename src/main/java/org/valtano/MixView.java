package org.valtano;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AnimationUtils;

import org.valtano.gui.PaintScreen;
import org.valtano.gui.RadarPoints;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.model.Tour;

/**
 * The camera view: the camera preview with the markers of a single route place ("route_latitude",
 * "route_longitude", "route_name", optional "route_place_id"), of a tour's points ("tour_id") or
 * of the nearest places in categories ("category_ids") drawn over it, with the radar. A tapped
 * marker opens the selected marker panel.
 */
public class MixView extends Activity implements SurfaceHolder.Callback {

	/** Height of the drawing area in pixels; markers are spread over it by distance */
	public static int WINDOW_HEIGHT;
	public static DataView dataView;

	public String routeName, routeLatitude, routeLongitude, routePlaceId;
	public String tourId;
	public String[] categoryIds;
	public boolean isTourPoint;
	public boolean my_tour;

	public String selectedMarkerId;
	public View marker_selected_view;
	/** Width, height, x and y of the description dialog */
	public int[] dialogPlaceSizes;
	public Dialog markerDialog;

	private MixContext mixContext;
	private AugmentedView augmentedView;
	private OrientationListener orientationListener;
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mixview);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			routeName = extras.getString("route_name");
			routeLatitude = extras.getString("route_latitude");
			routeLongitude = extras.getString("route_longitude");
			routePlaceId = extras.getString("route_place_id");
			tourId = extras.getString("tour_id");
			categoryIds = extras.getStringArray("category_ids");
		}
		isTourPoint = tourId != null;
		my_tour = Tour.MY_TOUR_ID.equals(tourId);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		RadarPoints.calculateRadiusForRadar(metrics);
		dialogPlaceSizes = new int[] { metrics.widthPixels * 2 / 3, metrics.heightPixels * 2 / 3, 0, 0 };

		marker_selected_view = findViewById(R.id.marker_selected_view);
		augmentedView = (AugmentedView) findViewById(R.id.augmented_view);
		((SurfaceView) findViewById(R.id.camera_preview)).getHolder().addCallback(this);

		mixContext = new MixContext(this);
		dataView = new DataView(mixContext);
		orientationListener = new OrientationListener(mixContext, getWindowManager().getDefaultDisplay(),
				new Runnable() {
					@Override
					public void run() {
						augmentedView.invalidate();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		orientationListener.register((SensorManager) getSystemService(Context.SENSOR_SERVICE));
	}

	@Override
	protected void onPause() {
		((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(orientationListener);
		if (markerDialog != null)
			markerDialog.dismiss();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mixContext.unregisterLocationManager();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		dataView.keyEvent(keyCode);
		augmentedView.invalidate();
		return super.onKeyDown(keyCode, event);
	}

	public void unselectMarkerView() {
		selectedMarkerId = null;
		marker_selected_view.setVisibility(View.GONE);
	}

	public void beginSelectMarkerViewAnimation() {
		marker_selected_view.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
	}

	/** The preview runs only where the device has a camera. */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (Camera.getNumberOfCameras() == 0)
			return;
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			surfaceDestroyed(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * The overlay: sets up the data view for its size on the first draw, draws it on each redraw
	 * and hands taps to it.
	 */
	public static class AugmentedView extends View {

		private PaintScreen paintScreen;

		public AugmentedView(Context context, AttributeSet attrs) {
			super(context, attrs);
			paintScreen = new PaintScreen(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (dataView == null || getWidth() == 0 || getHeight() == 0)
				return;
			if (!dataView.isInited()) {
				WINDOW_HEIGHT = getHeight();
				dataView.init(getWidth(), getHeight());
			}
			paintScreen.setCanvas(canvas);
			dataView.draw(paintScreen);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				dataView.clickEvent(event.getX(), event.getY());
				invalidate();
			}
			return true;
		}
	}
}
