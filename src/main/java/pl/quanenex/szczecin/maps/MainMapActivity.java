package pl.quanenex.szczecin.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

import pl.melteren.android.maps.MapWrapperLayout;
import pl.melteren.android.maps.RouteDisplay;
import pl.melteren.android.util.Utils;
import pl.quanenex.szczecin.AppActivity;
import pl.quanenex.szczecin.R;

/**
 * Base of the map screens with the header and bottom menu. Its content is the map (hqs_map, in
 * mapWrapperLayout), ready while onCreate runs; subclasses draw on it in doSomethingWithMap.
 * While the screen is shown it listens to location updates. A GPS button (this as click listener)
 * centres the map on the user's location, or on the centre of the points saved with
 * saveCenterPoint when there is no fix.
 */
public abstract class MainMapActivity extends AppActivity implements LocationListener, View.OnClickListener {

	private static final long LOCATION_UPDATE_MS = 10000;
	private static final float LOCATION_UPDATE_M = 10;
	private static final float MY_LOCATION_ZOOM = 15;

	protected GoogleMap hqs_map;
	protected HashMap<String, MapPoint> mapPointsList;
	protected MapWrapperLayout mapWrapperLayout;
	protected LocationManager manager;
	protected boolean location_found;

	private double center_latitude_sum;
	private double center_longitude_sum;
	private int center_points;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		RouteDisplay.init(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void buildContent() {
		hqs_main_content.addView(getLayoutInflater().inflate(R.layout.map_content, hqs_main_content, false));
		mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_layout);
		hqs_map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		// A balloon stands on its marker: until a screen sets its own markers' height, that of the
		// plain point marker.
		mapWrapperLayout.init(hqs_map, pl.quanenex.szczecin.utils.Utils.createMarkerFromLayout(this, R.layout.marker, "").getHeight());
		showARToast();
		doSomethingWithMap();
	}

	/**
	 * Draws the screen's points on hqs_map; called when the map is ready and again by subclasses
	 * once their points are loaded.
	 */
	protected abstract void doSomethingWithMap();

	/**
	 * Wires the header views a subclass has put in buildHeader; the base has none.
	 */
	protected void setHeaderActions() {
	}

	/**
	 * Tells the user that turning the phone opens the camera view.
	 */
	protected void showARToast() {
		Toast.makeText(this, R.string.map_ar_hint, Toast.LENGTH_LONG).show();
	}

	/**
	 * Forgets the points added by saveCenterPoint. May run off the UI thread.
	 */
	protected void clearCenterPoint() {
		center_latitude_sum = 0;
		center_longitude_sum = 0;
		center_points = 0;
	}

	/**
	 * Adds a point to the centre of the shown points. May run off the UI thread.
	 */
	protected void saveCenterPoint(double latitude, double longitude) {
		center_latitude_sum += latitude;
		center_longitude_sum += longitude;
		center_points++;
	}

	/**
	 * Covers the screen (while the camera view starts).
	 */
	protected void blackoutOnFront() {
		hqs_front.setVisibility(View.VISIBLE);
	}

	protected void blackoutFinito() {
		hqs_front.setVisibility(View.INVISIBLE);
	}

	public int getScreenWidth() {
		return Utils.getDisplayWidth(this);
	}

	/**
	 * The GPS button.
	 */
	@Override
	public void onClick(View v) {
		Location location = null;
		if (hasLocationPermission()) {
			if (!hqs_map.isMyLocationEnabled()) hqs_map.setMyLocationEnabled(true);
			location = hqs_map.getMyLocation();
		}
		if (location != null) {
			location_found = true;
			hqs_map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), MY_LOCATION_ZOOM));
		} else {
			Toast.makeText(this, R.string.gps_not_able, Toast.LENGTH_LONG).show();
			if (center_points > 0) {
				hqs_map.animateCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(center_latitude_sum / center_points, center_longitude_sum / center_points), hqs_map.getCameraPosition().zoom));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasLocationPermission()) {
			for (String provider : manager.getProviders(true)) {
				manager.requestLocationUpdates(provider, LOCATION_UPDATE_MS, LOCATION_UPDATE_M, this);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		manager.removeUpdates(this);
	}

	private boolean hasLocationPermission() {
		return checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
