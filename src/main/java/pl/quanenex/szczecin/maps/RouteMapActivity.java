/*
 * Shows a single location on the map and, when asked, a walking route to it from the user's
 * current position. onCreate reads coordinates, title, place id and the show_route flag from the
 * intent extras. A place id replaces the coordinates and title with the stored place's values. The
 * route is requested on a plain background thread once the map reports a location, and the overlay
 * is created back on the UI thread. Turning to landscape opens MixView with the same target.
 */
package pl.quanenex.szczecin.maps;

import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.valtano.MixView;

import pl.melteren.android.layout.HQSDialogs;
import pl.melteren.android.maps.RouteDisplay;
import pl.melteren.android.maps.RouteOverlay;
import pl.melteren.android.maps.RouteStep;
import pl.melteren.android.util.Utils;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.model.Place;
import pl.quanenex.szczecin.model.PlaceTable;

public class RouteMapActivity extends MainMapActivity {

	private String latitude;
	private String longitude;
	private String title;
	private Place place;
	private RouteDisplay rd;
	private RouteOverlay ro;
	private String place_id= null;
	private boolean show_route= false;
	Handler handler= new Handler();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any exception from reading extras, drawing the point or starting the route is logged and
		// swallowed, leaving the map in whatever state it had reached.
		try {
			getDataFromExtras();
			displayPoint();
			// This order matters: displayPoint needs the extras, and displayRoute later parses
			// latitude and longitude, which displayPoint may have replaced with the place's
			// values.
			if (show_route) showRouteFromMyLocation();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing here; the point is drawn from onCreate instead.
	 */
	protected void doSomethingWithMap() {
	}
	
	/**
	 * Each field is set only when its extra is present; otherwise it keeps its default, null for
	 * the strings and false for show_route.
	 */
	private void getDataFromExtras() {
		if (getIntent().hasExtra("latitude")) latitude= getIntent().getExtras().getString("latitude");
		if (getIntent().hasExtra("longitude")) longitude= getIntent().getExtras().getString("longitude");
		if (getIntent().hasExtra("title")) title= getIntent().getExtras().getString("title");
		if (getIntent().hasExtra("place_id")) place_id= getIntent().getExtras().getString("place_id");
		if (getIntent().hasExtra("show_route")) show_route= getIntent().getExtras().getBoolean("show_route");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Intent i= new Intent(this, MixView.class);
			i.putExtra("route_latitude", latitude);
			i.putExtra("route_longitude", longitude);
			i.putExtra("route_name", title);
			// The place id is forwarded only when known, while coordinates and title are sent even
			// when null.
			if (place_id != null) i.putExtra("route_place_id", place_id);
			startActivity(i);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	
	private void displayPoint() {
		hqs_map.clear();
		// A place id takes precedence over the coordinate extras: the place's values overwrite
		// latitude, longitude and title.
		if (place_id != null) {
			place= PlaceTable.getInstance().getPlaceForId(place_id);
			latitude= place.getLat();
			longitude= place.getLng();
			title= place.getTitle();
		}
		MapPoint map_point= null;
		try {
			map_point= new MapPoint(this, Double.parseDouble(latitude), Double.parseDouble(longitude), title);
			// Only points without a place call drawMarker here; points with a place get setPlace
			// instead.
			if (place != null) map_point.setPlace(place);
			else map_point.drawMarker();
			hqs_map.addMarker(map_point.getMarkerOptions());
			if (mapPointsList == null) mapPointsList= new HashMap<String, MapPoint>();
			else mapPointsList.clear();
			// Uses the same key scheme as MyTourActivity: the place id if there is one, otherwise
			// the coordinate string.
			mapPointsList.put(place != null ? place.getId() : map_point.getGeoPointString(), map_point);
			hqs_map.setInfoWindowAdapter(new MapPoinsInfoWindowAdapter(this, mapPointsList, mapWrapperLayout));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// map_point stays null if parsing failed, e.g. with missing coordinates, so the camera
		// moves, at zoom 10, only to a point that was created.
		if (map_point != null)
			hqs_map.animateCamera(CameraUpdateFactory.newLatLngZoom(map_point.getGeoPoint(), 10));
 	    
	}
		
	private void showRouteFromMyLocation() {
		hqs_map.setMyLocationEnabled(true);
		// The GPS and network warnings only inform the user; the route attempt continues either
		// way.
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			HQSDialogs.createMessageDialog(this, R.string.gps_not_able).show();
		}
		if (Utils.noNetworkConnection(this)) {
			HQSDialogs.createMessageDialog(this, R.string.connection_problem_text).show();
		}
		
		// If the map already knows the position, the route is fetched at once. Otherwise a
		// listener waits for the first non-null location and removes itself, so the route is
		// requested only once.
		if (hqs_map.getMyLocation() != null) {
			location_found= true;
			final LatLng myLocation= new LatLng(hqs_map.getMyLocation().getLatitude(), hqs_map.getMyLocation().getLongitude());
			// getRouteSteps is kept off the UI thread here, as it is in MyTourActivity's
			// background task.
			Thread thread= new Thread(new Runnable() {
				@Override
				public void run() {
					displayRoute(myLocation);
				}
			});
			thread.start();
		} else {
			hqs_map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
				@Override
				public void onMyLocationChange(Location arg0) {
					if (hqs_map.getMyLocation() == null) return;
					location_found= true;
					hqs_map.setOnMyLocationChangeListener(null);
					final LatLng myLocation= new LatLng(hqs_map.getMyLocation().getLatitude(), hqs_map.getMyLocation().getLongitude());
					Thread thread= new Thread(new Runnable() {
						@Override
						public void run() {
							displayRoute(myLocation);
						}
					});
					thread.start();
				}
			});
		}
		
		
	}
	
	
	private void displayRoute(LatLng myLocation) {
		if (rd == null) rd= new RouteDisplay();
		rd.setMode("walking");
		rd.setStartPoint(myLocation.latitude, myLocation.longitude);
		rd.setEndPoint(Double.parseDouble(latitude), Double.parseDouble(longitude));
		final List<RouteStep> steps= new ArrayList<RouteStep>();
		try {
			steps.addAll(rd.getRouteSteps());
		} catch (RouteDisplay.RouteRetrieveException e) {
			e.printStackTrace();
		}
		// The overlay works on the map, so it is built on the UI thread; steps is final so the
		// runnable can capture it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ro= new RouteOverlay(steps, hqs_map);
			}
		});
		
	}
		
	
	@Override
	protected void showARToast() {
	}
		
	@Override
	protected void buildHeader() {
		super.buildHeader();
		setHeaderActions();
	}
		
	@Override
	protected void setHeaderActions() {
		super.setHeaderActions();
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
