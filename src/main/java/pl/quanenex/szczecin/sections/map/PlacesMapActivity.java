/*
 * Shows places on a map, filtered by category. The filter comes from the launch intent, or else it
 * is the first category in the table. The toolbar filter button opens PlaceCategoryFilter and
 * waits for a new choice. Once the base map is ready, and again after each filter change,
 * GetPlacesTask loads the matching places off the UI thread. It builds one MapPoint per place into
 * mapPointsList, keyed by place id, and tracks a bounding box. Back on the UI thread, it draws a
 * marker for each point and fits the camera to the box. Tapping a marker shows its info panel;
 * tapping the map closes it.
 */
package pl.quanenex.szczecin.sections.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.List;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.lists.PlaceCategoryFilter;
import pl.quanenex.szczecin.maps.MapPoint;
import pl.quanenex.szczecin.model.Place;
import pl.quanenex.szczecin.model.PlaceCategoryTable;
import pl.quanenex.szczecin.model.PlaceTable;

public class PlacesMapActivity extends BaseMapActivity implements GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener {

    /**
     * Extra key under which the category id array travels in the intent.
     */
    private static final String CATEGORY = "TourMapActivity:CATEGORY";
    private String[] categoryFilter;
    /**
     * Corners of the box around the loaded points; each load resets them to 0 and
     * calculateZoomSpan then widens them.
     */
    private double lowestLatitude, lowestLongitude, highestLatitude, highestLongitude;


    /**
     * A null category sends no extra, so onCreate falls back to the first category.
     */
    public static void start(Context context, String[] category){
        Intent intent = new Intent(context, PlacesMapActivity.class);
        if(category != null) {
            intent.putExtra(CATEGORY, category);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent().hasExtra(CATEGORY)){
            categoryFilter = getIntent().getExtras().getStringArray(CATEGORY);
        } else {
            // The default filter is a single category: the first id from PlaceCategoryTable.
            categoryFilter = new String[]{PlaceCategoryTable.getInstance().getFirstId()};
        }
        setTitle(getString(R.string.szczecin));
        // The toolbar filter picks the categories; the choice comes back as "filter".
        View toolbarFilter = findViewById(R.id.toolbar_filter);
        toolbarFilter.setVisibility(View.VISIBLE);
        toolbarFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlacesMapActivity.this, PlaceCategoryFilter.class);
                intent.putExtra("filter", categoryFilter);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned filter replaces the current one, and the places are loaded again with it.
        categoryFilter = data.getExtras().getStringArray("filter");
        new GetPlacesTask().execute();
    }

    @Override
    protected void onMapInitialized() {
        // Points are cleared and listeners set each time the map becomes ready.
        mapPointsList.clear();
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnMapClickListener(this);
        // No load is started for a screen that is already closing.
        if(!isFinishing()){
            new GetPlacesTask().execute();
        }
    }

    public void onPlacesLoaded() {
        if(mapPointsList != null){
            // Removing old markers first keeps a reload after a filter change from stacking
            // markers on top of the previous set.
            googleMap.clear();
            for(MapPoint mapPoint : mapPointsList.values()){
                Marker marker = googleMap.addMarker(mapPoint.getMarkerOptions());
                // The tag carries the MapPoint, so onMarkerClick can recover the point behind a
                // marker.
                marker.setTag(mapPoint);
            }
            // With no places the camera stays where it is.
            if (mapPointsList.isEmpty()) return;
            // Example: points at (53.40, 14.50) and (53.45, 14.60) give a box from south-west
            // (53.40, 14.50) to north-east (53.45, 14.60), which the camera fits with 50 px of
            // padding.
            LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(lowestLatitude, lowestLongitude))
                    .include(new LatLng(highestLatitude, highestLongitude))
                    .build();
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        MapPoint mapPoint = (MapPoint) marker.getTag();
        showPointInfo(mapPoint);
        // Returning false leaves the map's default marker handling in place, alongside the info
        // panel.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        closePointInfo();
    }

    /**
     * A lowest value of 0 counts as unset, so the first point always sets it; the highest values
     * start at 0 and only grow. Each load starts them at 0 again.
     */
    private void calculateZoomSpan(LatLng point){
        // Example: the first point (53.43, 14.55) sets all four values, because each starts at 0.
        // A second point (53.40, 14.60) lowers lowestLatitude to 53.40 and raises highestLongitude
        // to 14.60.
        if(point.latitude > highestLatitude){
            highestLatitude = point.latitude;
        }
        if(point.latitude < lowestLatitude || lowestLatitude == 0){
            lowestLatitude = point.latitude;
        }
        if(point.longitude > highestLongitude){
            highestLongitude = point.longitude;
        }
        if(point.longitude < lowestLongitude || lowestLongitude == 0){
            lowestLongitude = point.longitude;
        }
    }

    /**
     * Loads places on a worker thread and draws them on the UI thread, with a progress dialog
     * shown for the whole load.
     */
    private class GetPlacesTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog pg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown on the UI thread before loading starts and is dismissed in
            // onPostExecute once the markers are drawn.
            pg = new ProgressDialog(PlacesMapActivity.this);
            pg.setMessage(getString(R.string.dialog_map_points_preparing));
            pg.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on the worker thread and reads categoryFilter as it stands when the task
            // starts.
            List<Place> places = PlaceTable.getInstance().getPlacesInCategories(categoryFilter);
            if(mapPointsList == null) mapPointsList = new HashMap<>();
            else mapPointsList.clear();
            clearCenterPoint();
            // The reset is needed because calculateZoomSpan treats a lowest value of 0 as unset.
            lowestLatitude = lowestLongitude = highestLatitude = highestLongitude = 0;
            for(Place place: places){
                // Places whose lat is null, the text "null" or empty are skipped; a lat or lng
                // that fails to parse throws and is caught below.
                if(place.lat != null && !place.lat.equals("null") && !place.lat.equals("")) {
                    try {
                        MapPoint mapPoint = new MapPoint(PlacesMapActivity.this, Double.parseDouble(place.lat), Double.parseDouble(place.lng), place.title);
                        mapPoint.setPlace(place);
                        setCenterPoint(mapPoint.getGeoPoint().latitude, mapPoint.getGeoPoint().longitude);
                        mapPointsList.put(place.getId(), mapPoint);
                        calculateZoomSpan(mapPoint.getGeoPoint());
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The markers are drawn here rather than in doInBackground because googleMap must be
            // used on the UI thread.
            onPlacesLoaded();
            pg.dismiss();
        }
    }
}
