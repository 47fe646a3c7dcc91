/*
 * Stand-in for the map renderer's fragment (platform fragments, for the screens that are plain
 * Activities). Its view is a MapView, which renders no tiles. getMap is the renderer's older,
 * synchronous way to reach the map: null until the fragment has made its view.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mapView == null) mapView = new MapView(inflater.getContext());
        return mapView;
    }

    public GoogleMap getMap() {
        return mapView == null ? null : mapView.map;
    }
}
