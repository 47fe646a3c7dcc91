/*
 * Supplies the Google Maps info window for a marker by finding its MapPoint through the marker's
 * snippet and building a BalloonView for it. Built views are cached per snippet, so reopening a
 * marker's window returns the same view. Each view it returns is registered with the
 * MapWrapperLayout together with its marker.
 */
package pl.quanenex.szczecin.maps;

import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

import pl.melteren.android.maps.MapWrapperLayout;

public class MapPoinsInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
  private Map<String, MapPoint> mapPointList;
  private Map<String, View> mapBallonViews; //balloon views cached by marker snippet
  private MapWrapperLayout mapWrapperLayout;
  private Context context;

  public MapPoinsInfoWindowAdapter(Context context, Map<String, MapPoint> mapPointList, MapWrapperLayout mapWrapperLayout) {
    this.context = context;
    this.mapPointList = mapPointList;
    this.mapWrapperLayout = mapWrapperLayout;
    this.mapBallonViews = new HashMap<String, View>();
  }


  @Override
  public View getInfoWindow(Marker marker) {
    View v = null;
    // A snippet missing from both maps gives null, and the map then falls back to getInfoContents
    // and its default window.
    if (mapBallonViews.containsKey(marker.getSnippet())){
      v = mapBallonViews.get(marker.getSnippet());
      mapWrapperLayout.setMarkerWithInfoWindow(marker, v);
    } else if (mapPointList.containsKey(marker.getSnippet())) {
      v = new BalloonView(context, 0, mapPointList.get(marker.getSnippet()),marker);
      mapWrapperLayout.setMarkerWithInfoWindow(marker, v);
      mapBallonViews.put(marker.getSnippet(), v);
    }
    return v;
  }

  @Override
  public View getInfoContents(Marker marker) {
    // Null keeps the default frame; this is consulted only when getInfoWindow returns null.
    return null;
  }
}
