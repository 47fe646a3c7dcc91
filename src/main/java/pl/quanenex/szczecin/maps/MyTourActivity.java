/*
 * Shows the user's own tour on the map and draws a walking route through its points. On creation
 * an AsyncTask loads the tour points from TourPointTable in the background and wraps each in a
 * MyTourMapPoint. Back on the UI thread it adds the markers, builds the info-window lookup and
 * calls connectPoints. connectPoints copies the points into points_for_path and starts a second
 * AsyncTask, which fetches route steps from RouteDisplay off the UI thread, draws them with a
 * RouteOverlay and shows a toast if any request failed. Turning to landscape opens MixView for the
 * same tour.
 */
package pl.quanenex.szczecin.maps;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.valtano.MixView;

import pl.melteren.android.layout.HQSAddOns;
import pl.melteren.android.maps.RouteDisplay;
import pl.melteren.android.maps.RouteOverlay;
import pl.melteren.android.maps.RouteStep;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.addons.AddOns;
import pl.quanenex.szczecin.model.Tour;
import pl.quanenex.szczecin.model.TourPoint;
import pl.quanenex.szczecin.model.TourPointTable;

public class MyTourActivity extends MainMapActivity {

    private RouteDisplay rd;
    private RouteOverlay ro;
    /**
     * Collects the route steps of every segment; computePath fills it in the background and
     * displayPath reads it on the UI thread.
     */
    private List<RouteStep> steps= new ArrayList<RouteStep>();
    private ArrayList<TourMapPoint> points_for_path;
    /**
     * Set when a segment request fails; DataUpdater reads it afterwards to show the connection
     * error toast.
     */
    private boolean error;
    private ArrayList<MyTourMapPoint> tourMapPoints;
	/**
	 * Holds only the points whose sort value is non-empty and not "0", in sorted order.
	 */
	private ArrayList<MyTourMapPoint> my_tour_sorted_points= new ArrayList<MyTourMapPoint>();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loading is skipped when the activity is already finishing, so no progress dialog or
		// background work starts for a closing screen.
		if (!isFinishing())
			new MapPointsRerderer().execute();
	}
	
	protected void doSomethingWithMap() {
		// A null list means MapPointsRerderer has not built the points yet, so nothing is drawn.
		if (tourMapPoints != null) {
			hqs_map.clear();
			sortMyTourPoints();
			if (mapPointsList == null)
				mapPointsList = new HashMap<String, MapPoint>();
			else mapPointsList.clear();
			// Only the first marker sets the wrapper's bottom offset, using the intrinsic height
			// of its drawable.
			boolean init= true;
			for (MapPoint mapPoint : tourMapPoints) {
				if (init) {
					init= false;
					mapWrapperLayout.setBottomOffsetPixels(mapPoint.marker.getIntrinsicHeight());
				}
				hqs_map.addMarker(mapPoint.getMarkerOptions());
				// Points tied to a place are keyed by place id, others by their coordinate string;
				// a later point with the same key replaces the earlier one in the info-window
				// lookup.
				if (mapPoint.getPlace() != null)
					mapPointsList.put(mapPoint.getPlace().getId(), mapPoint);
				else mapPointsList.put(mapPoint.getGeoPointString(), mapPoint);
			}
			hqs_map.setInfoWindowAdapter(new MapPoinsInfoWindowAdapter(this, mapPointsList, mapWrapperLayout));
			connectPoints(tourMapPoints);
		}
	}

	public void sortMyTourPoints() {
		// Points with an empty sort or "0" are left out; the rest are ordered by MyTourMapPoint's
		// natural ordering.
		for (MyTourMapPoint map_point : tourMapPoints) 
			if (map_point.getTourPoint().sort.length() > 0 && !map_point.getTourPoint().sort.equals("0")) 
				my_tour_sorted_points.add(map_point);
		Collections.sort(my_tour_sorted_points);
	}
	
	@Override 
	protected void buildHeader() {
		super.buildHeader();
		HQSAddOns.setHeaderRightText(hqs_main_header_and_menu, getResources().getString(R.string.text_tour_clear), AddOns.getTextFont());
		setHeaderActions();
	}
	
	@Override 
	protected void setHeaderActions() {
		super.setHeaderActions();
		TextView filter= HQSAddOns.getHeaderRightText(hqs_main_header_and_menu);
		filter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				clearMySortedPoints();
			}
		});
		
	}
	
	public synchronized void connectPoints(ArrayList<MyTourMapPoint> points) {
		// ArrayList.clone gives the background task its own list, so later changes to the caller's
		// list do not alter the route being computed.
		points_for_path= (ArrayList<TourMapPoint>) points.clone();
		new DataUpdater().execute();
	}
	
	// Requests the route in segments of up to nine points, passing the points in between as waypoints.
	public void computePath() {
		// Starting empty keeps steps from an earlier computation out of the new route.
		steps.clear();
		// With fewer than two points there is no route, so steps stays empty and displayPath draws
		// nothing.
		if (points_for_path.size() >= 2) {
			MapPoint start = null, end= null;
			if (rd == null) rd= new RouteDisplay();
			rd.setMode("walking");
			int i=0;
			for (Iterator<TourMapPoint> iterator = points_for_path.iterator(); iterator.hasNext();) {
				MapPoint map_point = iterator.next();
				i++;
				if (start== null) {
					start= map_point;
					continue;
				}
				// Trace for 12 points: point 1 is the start, points 2–8 become waypoints and point
				// 9 ends the first request. Points 10 and 11 become waypoints and point 12, the
				// last, ends the second request. Each end becomes the next start, so the segments
				// join.
				if (i%9 == 0 || !iterator.hasNext()) {
					end = map_point;
					rd.setStartPoint(start.getLat(), start.getLng());
					rd.setEndPoint(end.getLat(), end.getLng());
					try {
						steps.addAll(rd.getRouteSteps());
					} catch (RouteDisplay.RouteRetrieveException e) {
						e.printStackTrace();
						error= true;
					}
					start= end;
					// Waypoints are cleared so the next segment passes only through its own
					// points.
					rd.clearWaypoints();
				} else {
					rd.addToWaypoints(map_point.getLat(), map_point.getLng());
				}
			}
		}
	}
	
	public void displayPath() {
		if (!steps.isEmpty()) {
			ro= new RouteOverlay(steps, hqs_map, false);
			// Line width scales with screen width, e.g. a 1080 px wide screen gives 15 px.
			ro.setPathWidth(getScreenWidth()/70);
		}
	}
	
	private void clearMySortedPoints() {
		// Only the computed route steps are emptied here.
		steps.clear();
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
	
	@Override	
	public void onConfigurationChanged(Configuration newConfig) {
		// In landscape the map is blacked out and MixView opens for the user's own tour; in
		// portrait the blackout is removed.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			blackoutOnFront();
			Intent i= new Intent(this, MixView.class);
			i.putExtra("tour_id", Tour.MY_TOUR_ID);
			startActivity(i);
		} else {
			blackoutFinito();
		}
		super.onConfigurationChanged(newConfig);
	}
	

	
	
	private class MapPointsRerderer extends AsyncTask<Void, Void, Void> {
		ProgressDialog pg;
		@Override
		protected void onPreExecute() {
		    pg= new ProgressDialog(MyTourActivity.this);
			pg.setMessage(getString(R.string.dialog_my_tour_computing));
			pg.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Runs off the UI thread; coordinates are stored as strings and parsed here, so a
			// non-numeric value throws NumberFormatException out of the task.
			ArrayList<TourPoint> points= TourPointTable.getInstance().getMyTourPoints();
			if (tourMapPoints == null)
				tourMapPoints= new ArrayList<MyTourMapPoint>();
			else tourMapPoints.clear();
			for (Iterator<TourPoint> iterator = points.iterator(); iterator.hasNext();) {
				TourPoint point = iterator.next();
				MyTourMapPoint map_point= new MyTourMapPoint(MyTourActivity.this, Double.parseDouble(point.lat), Double.parseDouble(point.lng), point);
				tourMapPoints.add(map_point);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
		
			// onPostExecute runs on the UI thread, so the markers are added there, and the dialog
			// closes only after drawing has finished and the route task has started.
			super.onPostExecute(result);
			doSomethingWithMap();
			pg.dismiss();
		}
	}
	
	public class DataUpdater extends AsyncTask<Void, Void, Void> {
		
		ProgressDialog pg;
		@Override
		protected void onPreExecute() {
			// The dialog is shown only when a route will be requested, so pg can stay null, which
			// onPostExecute checks.
			if (points_for_path.size() >= 2) {
				pg= new ProgressDialog(MyTourActivity.this);
				pg.setMessage(getString(R.string.dialog_my_tour_computing));
				pg.show();
				super.onPreExecute();
			}
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			computePath();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			displayPath();
			if (pg != null) pg.dismiss();
			if (error) Toast.makeText(MyTourActivity.this, R.string.connection_error_dialog, Toast.LENGTH_LONG).show();
			super.onPostExecute(result);
		}
		
	}	
		
}
