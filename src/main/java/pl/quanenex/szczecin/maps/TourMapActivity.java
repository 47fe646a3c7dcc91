/*
 * Shows one tour on the map: a background task builds a TourMapPoint for each stored point, then
 * on the UI thread the markers are placed and the points, sorted by their sort value, are joined
 * into a path. One category gets straight lines between points. Any other category uses the route
 * steps stored for the tour, or fetches them in segments on a background thread and saves them
 * when no segment failed. Turning to landscape opens MixView for the same tour.
 */
package pl.quanenex.szczecin.maps;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.valtano.MixView;

import pl.melteren.android.maps.RouteDisplay;
import pl.melteren.android.maps.RouteOverlay;
import pl.melteren.android.maps.RouteStep;
import pl.melteren.android.maps.RouteStepTable;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.model.Tour;
import pl.quanenex.szczecin.model.TourPoint;
import pl.quanenex.szczecin.model.TourPointTable;
import pl.quanenex.szczecin.model.TourTable;

public class TourMapActivity  extends MainMapActivity {

	/**
	 * Filled off the UI thread by MapPointsRerderer and only read on the UI thread after that task
	 * finishes.
	 */
	private ArrayList<TourMapPoint> tourMapPoints;
	private RouteOverlay ro;
	private RouteDisplay rd;
	private Tour tour;
	/**
	 * Set by computePath when a route segment fails; it blocks saving the steps and triggers a
	 * toast after drawing.
	 */
	private boolean error;
	/**
	 * Written by computePath in the background and read by displayPathWithPolyline on the UI
	 * thread.
	 */
	private ArrayList<RouteStep> steps = new ArrayList<RouteStep>();
	/**
	 * The same list object as tourMapPoints, not a copy, so it keeps the sorted order.
	 */
	private ArrayList<TourMapPoint> pointsForPath;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tour = (Tour)TourTable.getInstance().findOne("id = ?", new String[]{getTourId()}, null);
		// Skipped when the activity is already finishing, so no dialog or task starts for a
		// closing screen.
		if (!this.isFinishing()) new MapPointsRerderer().execute();
	}

	@Override
	protected void doSomethingWithMap() {
		if (tourMapPoints != null) {
			hqs_map.clear();
			hqs_map.getUiSettings().setZoomControlsEnabled(false);
			hqs_map.getUiSettings().setMyLocationButtonEnabled(false);
			if (mapPointsList == null) mapPointsList = new HashMap<String, MapPoint>(); else mapPointsList.clear();
			boolean init = true;
			for (MapPoint mapPoint : tourMapPoints) {
				Logger.e(" point -> %s", mapPoint);
				// Only the first point sets the bottom offset from its marker height and adds the
				// GPS button layout.
				if (init) {
					init = false;
					mapWrapperLayout.setBottomOffsetPixels(mapPoint.marker.getIntrinsicHeight());
					View gps_layout = LayoutInflater.from(this).inflate(R.layout.layout_gps, null, false); 
					RelativeLayout gps_icon = (RelativeLayout) gps_layout.findViewById(R.id.gps_icon);
					gps_icon.setOnClickListener(this);
					mapWrapperLayout.addView(gps_layout);
				}
				hqs_map.addMarker(mapPoint.getMarkerOptions());
				// Points with a place are keyed by place id, others by geo-point string; a
				// repeated key replaces the earlier point.
				if (mapPoint.getPlace()!= null) mapPointsList.put(mapPoint.getPlace().getId(), mapPoint); else
				mapPointsList.put(mapPoint.getGeoPointString(), mapPoint);
			}
			hqs_map.setInfoWindowAdapter(new MapPoinsInfoWindowAdapter(this, mapPointsList, mapWrapperLayout));
		}
	}
	
	/**
	 * The launching intent must carry extras holding a tour_id string; getExtras returns null when
	 * there are none.
	 */
	private String getTourId () {
		return getIntent().getExtras().getString("tour_id");
	}
	
	private void connectPoints () {
		// Sorts by TourMapPoint.compareTo, which orders by numeric sort value.
		Collections.sort(tourMapPoints);
		pointsForPath = tourMapPoints;
		ArrayList<RouteStep> steps_from_db = RouteStepTable.getInstance().getStepsForId (tour.id);
		if (tour.getCategoryName().equals("Trasy Kajakowe")) {
			displayPath();
		} else {
			if (!steps_from_db.isEmpty()) {
				steps.clear();
				steps.addAll(steps_from_db);	
				displayPathWithPolyline();
			} else {
				new PathUpdater().execute();
			}
		}
	}
	
	public class PathUpdater extends AsyncTask <Void, Void, Void> {
		ProgressDialog pg;
		@Override
		protected void onPreExecute() {
			pg = new ProgressDialog(TourMapActivity.this);
			pg.setMessage(getString(R.string.dialog_my_tour_computing));
			pg.show();
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			computePath();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			displayPathWithPolyline();
			pg.dismiss();
			if(error) Toast.makeText(TourMapActivity.this, R.string.connection_error_dialog, Toast.LENGTH_LONG).show();
			super.onPostExecute(result);
		}
	}
	
	public void computePath () {
		// With fewer than two points, steps is left as it was and nothing is requested.
		if (pointsForPath.size() >= 2) {
			MapPoint start = null, next = null;
			steps.clear();
			if (rd == null) rd = new RouteDisplay();
			rd.setMode("walking");
			Iterator<TourMapPoint> iterator = pointsForPath.iterator();
			// i counts points from 1. With 12 points, point 1 is the start and 2 to 8 are
			// waypoints. Point 9 ends the first request, 10 and 11 are waypoints, and 12 ends the
			// second request, which starts at 9.
			int i = 0;
			while (iterator.hasNext()) {
				MapPoint map_point = iterator.next();
				i++;
				if (start == null) {
					start = map_point;
					continue;
				}
				// Route is requested in chunks: every ninth point or the last one closes a segment
				if ((i % 9 == 0) || !iterator.hasNext()) {
					next = map_point;
					rd.setStartPoint(start.getLat(), start.getLng());
					rd.setEndPoint(next.getLat(), next.getLng());
					try {
						steps.addAll(rd.getRouteSteps());
					} catch (RouteDisplay.RouteRetrieveException e) {
						e.printStackTrace();
						error = true;
					}
					// The closing point starts the next segment, so the segments join end to end.
					start = next;
					rd.clearWaypoints();
				} else {
					rd.addToWaypoints(map_point.getLat(), map_point.getLng());
				}
			}
			// The steps are stored for the tour only when no segment failed, so a broken route is
			// requested again on the next open.
			if (!steps.isEmpty() && !error) RouteStepTable.getInstance().saveStepsForId(steps, tour.id);
		}
	}
	
	public void displayPathWithPolyline () {
		if (!steps.isEmpty()) {
			ro  = new RouteOverlay(steps, hqs_map, false);
			ro.setPathColor(getResources().getColor(R.color.ugly_green));
			ro.setPathWidth(8);
			ro.drawPath(hqs_map);
		}
	}
	
	public void displayPath () {
		ro  = new RouteOverlay(translateMapPointsToLatLng(), hqs_map);
		ro.setPathColor(getResources().getColor(R.color.ugly_green));
		ro.setPathWidth(8);
		ro.drawPath(hqs_map);
	}
	
	private ArrayList<LatLng> translateMapPointsToLatLng () {
		ArrayList<LatLng> geo_points = new ArrayList<LatLng>();
		for (TourMapPoint map_point : tourMapPoints) {
			geo_points.add(map_point.getGeoPoint());
		}
		return geo_points;
	}
	
	
	/**
	 * Loads the points off the UI thread, then places markers, closes the dialog and starts path
	 * building.
	 */
	private class MapPointsRerderer extends AsyncTask<Void, Void, Void> {
		ProgressDialog pg;
		@Override
		protected void onPreExecute() {
			pg = new ProgressDialog(TourMapActivity.this);
			pg.setMessage(getString(R.string.dialog_map_points_preparing));
			pg.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<TourPoint> points = TourPointTable.getInstance().getTourPoints (getTourId());
			if (tourMapPoints == null) tourMapPoints = new ArrayList<TourMapPoint>();
			else tourMapPoints.clear();
			for (TourPoint point : points) {
				// Coordinates are stored as strings; a non-numeric value throws
				// NumberFormatException inside the background task.
				TourMapPoint map_point = new TourMapPoint(TourMapActivity.this, Double.parseDouble(point.lat), Double.parseDouble(point.lng), point);
				tourMapPoints.add(map_point);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			doSomethingWithMap ();
			pg.dismiss();
			connectPoints();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// In landscape, MixView is opened with the tour id under the same tour_id key; in any
		// other orientation blackoutFinito runs instead.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			blackoutOnFront();
			Intent i = new Intent(this, MixView.class);
			i.putExtra("tour_id", tour.id);
			startActivity(i);
		} else {
			blackoutFinito ();
		}
		super.onConfigurationChanged(newConfig);
	}
}
