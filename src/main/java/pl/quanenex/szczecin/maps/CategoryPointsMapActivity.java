/*
 * Map screen that shows places from a chosen set of categories as markers. The category ids come
 * from the "category" extra, or default to the first category. A background MapRenderer builds one
 * MapPoint, keyed by place id, for each place with usable coordinates, and tracks the latitude and
 * longitude span. When it finishes, doSomethingWithMap draws the markers, installs the balloon
 * adapter over the same point map and fits the camera to the span. A header filter button opens
 * the category picker, whose result replaces the filter and renders again; turning to landscape
 * opens MixView with the same category ids.
 */
package pl.quanenex.szczecin.maps;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.HashMap;
import java.util.List;

import org.valtano.MixView;

import pl.melteren.android.layout.HQSAddOns;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.addons.AddOns;
import pl.quanenex.szczecin.lists.PlaceCategoryFilter;
import pl.quanenex.szczecin.model.Place;
import pl.quanenex.szczecin.model.PlaceCategoryTable;
import pl.quanenex.szczecin.model.PlaceTable;

public class CategoryPointsMapActivity extends MainMapActivity {
  /**
   * Category ids whose places are shown; read by MapRenderer on its background thread, by the
   * filter picker and by MixView.
   */
  private String[] category_filter;

  /**
   * Starts without a "category" extra, so the screen falls back to the first category.
   */
  public static void start(Context context) {
    Intent starter = new Intent(context, CategoryPointsMapActivity.class);
    context.startActivity(starter);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    category_filter = getCategoriesFromExtras();

    // Rendering is skipped if the activity is already finishing once the base onCreate returns.
    if (! isFinishing()) {
      new MapRenderer().execute();
    }
  }


  @Override
  protected void buildHeader() {
    super.buildHeader();
    HQSAddOns.setHeaderRightText(hqs_main_header_and_menu,
            getResources().getString(R.string.text_filter),
            AddOns.getTextFontBold());
    // Runs after the header text is set, because setHeaderActions looks that text view up to
    // attach the filter handler.
    setHeaderActions();
  }

  protected void setHeaderActions() {
    super.setHeaderActions();

    TextView header_filter = HQSAddOns.getHeaderRightText(hqs_main_header_and_menu);
    header_filter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(CategoryPointsMapActivity.this, PlaceCategoryFilter.class);
        // The current filter goes along so the picker can start from it; the picker's result comes
        // back in onActivityResult under the same "filter" key.
        intent.putExtra("filter", category_filter);
        startActivityForResult(intent, 0);
      }
    });
  }

  private String[] getCategoriesFromExtras() {
    // A present extra is used as is; otherwise the filter is a one-element array holding the first
    // category id.
    return getIntent().hasExtra("category") ? getIntent().getExtras().getStringArray("category") :
            new String[]{
                    PlaceCategoryTable.getInstance().getFirstId()
            };
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Any result replaces the filter and starts a full re-render; requestCode and resultCode are
    // not checked.
    category_filter = data.getExtras().getStringArray("filter");
    new MapRenderer().execute();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Landscape passes the current category ids to MixView under "category_ids"; in both branches
    // the base handler runs last.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      blackoutOnFront();
      Intent i = new Intent(CategoryPointsMapActivity.this, MixView.class);
      i.putExtra("category_ids", category_filter);
      startActivity(i);
    } else {
      blackoutFinito();
    }
    super.onConfigurationChanged(newConfig);
  }

  protected void doSomethingWithMap() {
    if (mapPointsList != null) {
      // Old markers are removed first, so each render shows only the current filter's points.
      hqs_map.clear();

      boolean init = true;
      for (MapPoint mapPoint : mapPointsList.values()) {
        // The offset comes from the first point in HashMap iteration order.
        if (init) {
          init = false;
          //set map marker bottom offset for MapWrapperLayout
          mapWrapperLayout.setBottomOffsetPixels(mapPoint.getMarker().getIntrinsicHeight());
        }
        // Each marker's snippet is its place id, the same key the adapter uses to find the
        // MapPoint.
        hqs_map.addMarker(mapPoint.getMarkerOptions());
      }

      // A new adapter, and so an empty balloon cache, is installed on every render.
      hqs_map.setInfoWindowAdapter(new MapPoinsInfoWindowAdapter(CategoryPointsMapActivity.this, mapPointsList, mapWrapperLayout));

      // With no places the camera stays where it is.
      if (mapPointsList.isEmpty()) return;
      // The bounds span the corners collected by calculateZoomSpan; 50 is the padding in pixels
      // around them.
      LatLngBounds bounds = new LatLngBounds.Builder()
              .include(new LatLng(lowest_latitude, lowest_longitude))
              .include(new LatLng(highest_latitude, highest_longitude))
              .build();
      hqs_map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
    }

  }

  private double highest_latitude;
  private double highest_longitude;
  private double lowest_latitude;
  private double lowest_longitude;

  /**
   * Widens the stored span to include the point. Zero in a lowest field means unset, so the first
   * point always sets both lowest values, while the highest values start at zero and only grow.
   * Example: latitudes 53.4 then 53.5 give lowest 53.4 and highest 53.5.
   */
  private void calculateZoomSpan(LatLng point) {
    if (point.latitude > highest_latitude) {
      highest_latitude = point.latitude;
    }
    if (point.latitude < lowest_latitude || lowest_latitude == 0) {
      lowest_latitude = point.latitude;
    }
    if (point.longitude > highest_longitude) {
      highest_longitude = point.longitude;
    }
    if (point.longitude < lowest_longitude || lowest_longitude == 0) {
      lowest_longitude = point.longitude;
    }
  }


  /**
   * Location updates and provider changes are ignored on this screen.
   */
  @Override
  public void onLocationChanged(Location location) {

  }

  @Override
  public void onStatusChanged(String s, int i, Bundle bundle) {

  }

  @Override
  public void onProviderEnabled(String s) {

  }

  @Override
  public void onProviderDisabled(String s) {

  }

  private class MapRenderer extends AsyncTask<Void, Void, Void> {
    private ProgressDialog pg;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      // Shown on the UI thread before loading; onPostExecute dismisses it after the map is drawn.
      pg = new ProgressDialog(CategoryPointsMapActivity.this);
      pg.setMessage(getString(R.string.dialog_map_points_preparing));
      pg.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
      // Off the UI thread: the database read and MapPoint creation, including the marker bitmaps,
      // happen here.
      List<Place> places = PlaceTable.getInstance().getPlacesInCategories(category_filter);
      // The point map is created on the first render and cleared on later ones.
      if (mapPointsList == null) {

        mapPointsList = new HashMap<String, MapPoint>();
      } else {
        mapPointsList.clear();
      }
      // The center point is cleared here and fed each accepted point again below.
      clearCenterPoint();
      // The span starts again from these points alone.
      lowest_latitude = lowest_longitude = highest_latitude = highest_longitude = 0;

      for (Place place : places) {
        // Skips places whose latitude is null, the text "null" or empty. Only lat is checked, so a
        // bad lng fails in parseDouble and is caught below.
        if (!(place.lat == null || place.lat.equals("null") || place.lat.equals(""))) {
          try {
            MapPoint mapPoint = new MapPoint(CategoryPointsMapActivity.this,
                    Double.parseDouble(place.lat), Double.parseDouble(place.lng), place.title);
            // setPlace builds the marker drawable, which doSomethingWithMap later reads for the
            // icon and the bottom offset.
            mapPoint.setPlace(place);
            saveCenterPoint(mapPoint.getGeoPoint().latitude, mapPoint.getGeoPoint().longitude);
            // Keyed by place id, matching the snippet MapPoint puts on its marker.
            mapPointsList.put(place.getId(), mapPoint);
            calculateZoomSpan(mapPoint.getGeoPoint());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      doSomethingWithMap();
      pg.dismiss();
    }
  }
}
