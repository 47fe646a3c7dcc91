/*
 * Shared base of the map screens. onCreate binds the views, hides the filter, sets the four panel
 * buttons' listeners, hides the panel and asks the map fragment for the map. When the map arrives,
 * onMapReady stores it, sets up the wrapper layout, turns on the my-location layer if a location
 * permission is granted and then calls the subclass's onMapInitialized. Subclasses open the panel
 * with showPointInfo, which records the point that every button listener reads. They also feed
 * setCenterPoint so the GPS button has somewhere to go when there is no location fix.
 */
package pl.quanenex.szczecin.sections.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.valtano.CompassActivity;

import pl.melteren.android.maps.MapWrapperLayout;
import pl.melteren.android.maps.RouteDisplay;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.maps.MapPoint;
import pl.quanenex.szczecin.model.Place;
import pl.quanenex.szczecin.sections.places.PlaceDetailsActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the toolbar map screens: the map, a GPS button and a bottom panel for the tapped point
 * with four buttons (details, route there, add to or remove from my tour, compass), the same
 * actions as the old map's balloon. Subclasses fill the map in onMapInitialized, once the map is
 * ready.
 */
public abstract class BaseMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Zoom used when the GPS button moves to a location fix; the fallback to the points' centre
     * keeps the current zoom instead.
     */
    private static final float MY_LOCATION_ZOOM = 15;

    Toolbar toolbar;
    TextView toolbarTitle;
    MapWrapperLayout mapLayout;
    RelativeLayout gpsIcon;
    RelativeLayout pointInfo;
    View pointInfoShadow;
    TextView pointInfoTitle;
    RelativeLayout detailsButton;
    RelativeLayout tourButton;
    RelativeLayout addButton;
    RelativeLayout compassButton;
    TextView addButtonText;
    ImageView addButtonIcon;

    /**
     * Null until onMapReady runs; onGpsClick checks for that, while subclasses may use it freely
     * from onMapInitialized on.
     */
    protected GoogleMap googleMap;
    protected HashMap<String, MapPoint> mapPointsList = new HashMap<>();

    private Unbinder unbinder;
    /**
     * Set by showPointInfo and cleared by closePointInfo. The listeners read it with no null
     * check, so they depend on the panel being GONE (its buttons unclickable) whenever this is
     * null.
     */
    private MapPoint shownPoint;
    /**
     * Running sums and count of the points passed to setCenterPoint; their mean is the fallback
     * centre. Example: (53.0, 14.0) and (53.4, 14.6) give sums 106.4 and 28.6 with count 2, so the
     * centre is (53.2, 14.3).
     */
    private double centerLatitudeSum;
    private double centerLongitudeSum;
    private int centerPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // Kept so onDestroy can release the binding.
        unbinder = ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The title is shown in toolbarTitle (see onTitleChanged), so the action bar's own title
        // is hidden; the up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.toolbar_filter).setVisibility(View.GONE);
        RouteDisplay.init(this);
        setPointInfoActions();
        // The panel starts hidden with no point, which keeps the listeners from ever reading a
        // null shownPoint.
        closePointInfo();
        // The map is handed over after onCreate, so subclasses have read their extras by then.
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Stored first because both onMapInitialized and onGpsClick read the field.
        googleMap = map;
        mapLayout.init(googleMap, 0);
        // Without either location permission the map is still filled, but the GPS button has no
        // fix and falls back to the points' centre.
        if (hasLocationPermission()) {
            googleMap.setMyLocationEnabled(true);
        }
        onMapInitialized();
    }

    /**
     * Fills the map; googleMap is set when this runs.
     */
    protected abstract void onMapInitialized();

    /**
     * Replaces any point already shown; calling it while the panel is open simply refreshes the
     * panel for the new point.
     */
    protected void showPointInfo(MapPoint mapPoint) {
        shownPoint = mapPoint;
        pointInfoTitle.setText(mapPoint.getName());
        // Details and my tour need a place; route and compass only need the point.
        int placeButtons = mapPoint.getPlace() != null ? View.VISIBLE : View.GONE;
        detailsButton.setVisibility(placeButtons);
        addButton.setVisibility(placeButtons);
        // The add button is refreshed each time the panel opens, so a place already in the tour
        // shows the remove text and delete icon.
        if (mapPoint.getPlace() != null) {
            showAddButtonState(mapPoint.getPlace().existsInMyTour());
        }
        pointInfo.setVisibility(View.VISIBLE);
        pointInfoShadow.setVisibility(View.VISIBLE);
    }

    protected void closePointInfo() {
        shownPoint = null;
        pointInfo.setVisibility(View.GONE);
        pointInfoShadow.setVisibility(View.GONE);
    }

    /**
     * Forgets the points added by setCenterPoint. May run off the UI thread.
     */
    protected void clearCenterPoint() {
        centerLatitudeSum = 0;
        centerLongitudeSum = 0;
        centerPoints = 0;
    }

    /**
     * Adds a point to the centre of the shown points, where the GPS button goes when there is no
     * location fix. May run off the UI thread.
     */
    protected void setCenterPoint(double latitude, double longitude) {
        centerLatitudeSum += latitude;
        centerLongitudeSum += longitude;
        centerPoints++;
    }

    /**
     * Prefers the map's current fix at MY_LOCATION_ZOOM. With no fix, or no map yet, it shows the
     * gps_not_able toast and, if possible, moves to the points' centre.
     */
    void onGpsClick(View view) {
        Location location = googleMap != null ? googleMap.getMyLocation() : null;
        if (location != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), MY_LOCATION_ZOOM));
        } else {
            Toast.makeText(this, R.string.gps_not_able, Toast.LENGTH_LONG).show();
            // The count check guards the division below; with zero points, 0.0 / 0 would give NaN
            // coordinates.
            if (googleMap != null && centerPoints > 0) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(centerLatitudeSum / centerPoints, centerLongitudeSum / centerPoints), googleMap.getCameraPosition().zoom));
            }
        }
    }

    /**
     * Either fine or coarse location is enough for the my-location layer.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * true shows the remove text with the delete icon, false the add text with the plus icon.
     */
    private void showAddButtonState(boolean inMyTour) {
        addButtonText.setText(inMyTour ? R.string.text_tourdel : R.string.text_touradd);
        addButtonIcon.setImageResource(inMyTour ? android.R.drawable.ic_menu_delete : android.R.drawable.ic_menu_add);
    }

    private void setPointInfoActions() {
        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable for points with a place, because showPointInfo hides this button
                // otherwise.
                Place place = shownPoint.getPlace();
                PlaceDetailsActivity.start(BaseMapActivity.this, place.getId(), place.getCategoryName());
            }
        });
        tourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A walking route from the user's location to the point.
                Intent intent = new Intent(BaseMapActivity.this, PlaceMapActivity.class);
                // Values go as strings built by concatenation, so a null name would arrive as the
                // text "null"; place_id is added only for points that have a place.
                intent.putExtra("latitude", "" + shownPoint.getLat());
                intent.putExtra("longitude", "" + shownPoint.getLng());
                intent.putExtra("title", "" + shownPoint.getName());
                intent.putExtra("show_route", true);
                if (shownPoint.getPlace() != null) {
                    intent.putExtra("place_id", shownPoint.getPlace().getId());
                }
                startActivity(intent);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Place place = shownPoint.getPlace();
                // Toggles membership, then reads the state back, so the label matches what the
                // place reports after the change.
                if (place.existsInMyTour()) {
                    place.delFromMyTour();
                    Toast.makeText(BaseMapActivity.this, R.string.text_tourdel_toast, Toast.LENGTH_LONG).show();
                } else {
                    place.addToMyTour();
                    Toast.makeText(BaseMapActivity.this, R.string.text_touradd_toast, Toast.LENGTH_LONG).show();
                }
                showAddButtonState(place.existsInMyTour());
            }
        });
        compassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseMapActivity.this, CompassActivity.class);
                // Same extra names and string coordinates that the compass test sends.
                intent.putExtra("place_name", shownPoint.getName());
                intent.putExtra("place_latitude", "" + shownPoint.getLat());
                intent.putExtra("place_longitude", "" + shownPoint.getLng());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // toolbarTitle may still be null when this runs, so the title is copied only once the view
        // exists.
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves as back and returns to whatever screen opened this one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if onCreate never reached the bind.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so this activity's inflated text gets its fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
