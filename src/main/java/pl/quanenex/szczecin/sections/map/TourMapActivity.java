/*
 * Shows one tour on the map with its points and a path through them. The tour is read by the id
 * from the intent. Once the map is ready, GetMapPoints builds the tour points off the UI thread.
 * onMapPointLoaded then adds a marker for each point and calls connectPoints, which sorts the
 * points and chooses how to draw the path. Tours in the category "Trasy Kajakowe" get straight
 * lines between points. Other tours use route steps saved for the tour, or else PathUpdater
 * computes them in the background, saves them, and draws them as a polyline. tourMapPoints,
 * pointsForPath and steps are shared between the worker tasks and the UI thread.
 */
package pl.quanenex.szczecin.sections.map;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import pl.melteren.android.maps.RouteDisplay;
import pl.melteren.android.maps.RouteOverlay;
import pl.melteren.android.maps.RouteStep;
import pl.melteren.android.maps.RouteStepTable;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.maps.MapPoint;
import pl.quanenex.szczecin.maps.TourMapPoint;
import pl.quanenex.szczecin.model.Tour;
import pl.quanenex.szczecin.model.TourPoint;
import pl.quanenex.szczecin.model.TourPointTable;
import pl.quanenex.szczecin.model.TourTable;

public class TourMapActivity extends BaseMapActivity implements GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener {

    private static final String TOUR_ID = "TourMapActivity:TOUR_ID";
    private String tourId;
    private Tour tour;

    /**
     * Filled by GetMapPoints and sorted in connectPoints; that order is the order of the path.
     */
    private ArrayList<TourMapPoint> tourMapPoints = new ArrayList<>();
    /**
     * Set to the same list object as tourMapPoints in connectPoints, not a copy.
     */
    private ArrayList<TourMapPoint> pointsForPath;
    /**
     * Route steps for the polyline, either read from RouteStepTable or computed by computePath.
     */
    private ArrayList<RouteStep> steps = new ArrayList<>();

    private RouteOverlay routeOverlay;
    private RouteDisplay routeDisplay;

    public static void start(Context context, String id){
        Intent intent = new Intent(context, TourMapActivity.class);
        intent.putExtra(TOUR_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tourId = getIntent().getExtras().getString(TOUR_ID);
        // The tour is looked up with the id from the intent, and its name becomes the screen
        // title.
        tour = (Tour) TourTable.getInstance().findOne("id = ?", new String[]{tourId}, null);
        setTitle(tour.getName());
    }

    @Override
    protected void onMapInitialized() {
        mapPointsList.clear();
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnMapClickListener(this);
        if(!isFinishing()){
            new GetMapPoints().execute();
        }
    }

    /**
     * Runs on the UI thread. A point tied to a place is keyed by the place id; any other point is
     * keyed by its geo-point string.
     */
    private void onMapPointLoaded(){
        for(MapPoint mapPoint : tourMapPoints){
            Marker marker = googleMap.addMarker(mapPoint.getMarkerOptions());
            marker.setTag(mapPoint);
            if(mapPoint.getPlace() != null){
                mapPointsList.put(mapPoint.getPlace().getId(), mapPoint);
            } else {
                mapPointsList.put(mapPoint.getGeoPointString(), mapPoint);
            }
        }
        connectPoints();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        MapPoint mapPoint = (MapPoint) marker.getTag();
        showPointInfo(mapPoint);
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        closePointInfo();
    }

    private void connectPoints() {
        // Sorting uses the natural order of TourMapPoint, which sets the order in which points are
        // joined.
        Collections.sort(tourMapPoints);
        ArrayList<RouteStep> stepsFromDB = RouteStepTable.getInstance().getStepsForId(tour.id);
        pointsForPath = tourMapPoints;
        // Only this category name chooses straight segments, and no route steps are read or
        // computed for it.
        if(tour.getCategoryName().equals("Trasy Kajakowe")){
            displayPath();
        } else {
            // Saved steps are reused, so the route is computed only on the first open or after a
            // run that saved nothing.
            if (!stepsFromDB.isEmpty()) {
                steps.clear();
                steps.addAll(stepsFromDB);
                displayPathWithPolyline();
            } else {
                // With no saved steps, the route is computed on a worker thread, and PathUpdater
                // draws it when done.
                new PathUpdater().execute();
            }
        }
    }

    public void displayPathWithPolyline() {
        // If no steps came back, nothing is drawn and only the markers are shown.
        if (!steps.isEmpty()) {
            routeOverlay = new RouteOverlay(steps, googleMap, false);
            routeOverlay.setPathColor(getResources().getColor(R.color.ugly_green));
            routeOverlay.setPathWidth(8);
            routeOverlay.drawPath(googleMap);
        }
    }

    public void displayPath() {
        routeOverlay = new RouteOverlay(translateMapPointsToLatLng(), googleMap);
        routeOverlay.setPathColor(getResources().getColor(R.color.ugly_green));
        routeOverlay.setPathWidth(8);
        routeOverlay.drawPath(googleMap);
    }

    /**
     * Keeps the sorted order of tourMapPoints, so the straight path visits the points in that
     * order.
     */
    private ArrayList<LatLng> translateMapPointsToLatLng(){
        ArrayList<LatLng> geoPoints = new ArrayList<>();
        for(TourMapPoint mapPoint : tourMapPoints){
            geoPoints.add(mapPoint.getGeoPoint());
        }
        return geoPoints;
    }

    /**
     * Splits the sorted points into legs and requests the walking steps for each leg. A leg starts
     * at the previous leg's end, its middle points are sent as waypoints, and it ends at every
     * ninth point or at the last point. Example with 12 points: point 1 starts, points 2 to 8 are
     * waypoints, point 9 ends the first leg; the second leg runs from 9 through waypoints 10 and
     * 11 to 12. Called from PathUpdater's worker thread.
     */
    public void computePath() {

        // With fewer than two points, no route is requested.
        if (pointsForPath.size() >= 2) {
            MapPoint first = null;
            int i = 0;
            boolean failed = false;
            steps.clear();
            if (routeDisplay == null) {
                routeDisplay = new RouteDisplay();
            }
            routeDisplay.setMode("walking");
            for (Iterator<TourMapPoint> iterator = pointsForPath.iterator(); iterator.hasNext(); ) {
                MapPoint map_point = iterator.next();
                i++;

                if (first == null) {
                    first = map_point;
                    continue;
                } else {
                    // i counts points from 1, so i % 9 == 0 marks every ninth point as a leg end;
                    // a point with nothing after it ends the leg no matter what i is.
                    if (i % 9 != 0 && iterator.hasNext()) {
                        routeDisplay.addToWaypoints(map_point.getLat(), map_point.getLng());
                        continue;
                    }
                }

                final MapPoint last = map_point;

                routeDisplay.setStartPoint(first.getLat(), first.getLng());
                routeDisplay.setEndPoint(last.getLat(), last.getLng());

                try {
                    steps.addAll(routeDisplay.getRouteSteps());
                } catch (RouteDisplay.RouteRetrieveException e) {
                    e.printStackTrace();
                    failed = true;
                }

                // The next leg starts at this leg's end, and the waypoints are cleared so they do
                // not carry over.
                first = map_point;
                routeDisplay.clearWaypoints();
            }
            if(!steps.isEmpty() && !failed){
                // Saved only when every leg came back, so a run where a request failed is tried
                // again on the next open.
                RouteStepTable.getInstance().saveStepsForId(steps, tour.id);
            }
        }
    }

    /**
     * Builds the TourMapPoints off the UI thread, then hands them to onMapPointLoaded on the UI
     * thread.
     */
    private class GetMapPoints extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ArrayList<TourPoint> points = TourPointTable.getInstance().getTourPoints(tourId);
            // The list is cleared first, so a repeated load does not duplicate points.
            tourMapPoints.clear();
            for(TourPoint point: points){
                TourMapPoint map_point = new TourMapPoint(TourMapActivity.this, Double.parseDouble(point.lat), Double.parseDouble(point.lng), point);
                tourMapPoints.add(map_point);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Markers and paths are added here because googleMap must be used on the UI thread.
            onMapPointLoaded();
        }
    }

    //Zaczynamy liczyc trase
    private class PathUpdater extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The route steps are computed off the UI thread; steps is then read on the UI thread
            // in onPostExecute.
            computePath();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Draws whatever steps were collected, even when some legs failed and nothing was
            // saved.
            displayPathWithPolyline();
        }
    }
}
