/*
 * Builds custom info-window views for Google Maps markers, using each marker's snippet as the key
 * into the supplied map of points. getInfoWindow first reuses a view cached under that key,
 * otherwise inflates one through createInfoWindow when the key is a known point, and otherwise
 * returns null. Because getInfoContents also returns null, the map then falls back to its default
 * window for markers whose snippet matches no point.
 */
package pl.quanenex.szczecin.sections.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

import pl.melteren.android.maps.MapWrapperLayout;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.maps.MapPoint;

/**
 * Adapter of info window.
 */

public class VSInfoWindowAdapter implements GoogleMap.InfoWindowAdapter, View.OnClickListener{

    private Context context;
    private Map<String, MapPoint> pointsMap;
    /**
     * Holds one inflated view per snippet key. Entries are never removed, so a reopened marker
     * shows the view as it was built the first time.
     */
    private Map<String, View> infoWindows = new HashMap<>();
    private MapWrapperLayout mapWrapperLayout;

    public VSInfoWindowAdapter(Context context, Map<String, MapPoint> pointsMap, MapWrapperLayout mapWrapperLayout){
        this.context = context;
        this.pointsMap = pointsMap;
        this.mapWrapperLayout = mapWrapperLayout;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = null;
        // The snippet, not the title, links a marker to its MapPoint, so markers must be created
        // with the point's key as their snippet.
        String key = marker.getSnippet();

        // The cache is checked before pointsMap, so a view is inflated at most once per key.
        if(infoWindows.containsKey(key)){
            infoWindow = infoWindows.get(key);
        }
        else if(pointsMap.containsKey(key)){
            infoWindow = createInfoWindow(key);
            infoWindows.put(key, infoWindow);
        }

        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * The caller guarantees the key exists in pointsMap, because mapPoint is used without a null
     * check.
     */
    private View createInfoWindow(String key){
        MapPoint mapPoint = pointsMap.get(key);
        View infoWindow = LayoutInflater.from(context).inflate(R.layout.layout_map_info_window, null, false);
        infoWindow.setOnClickListener(this);
        TextView title = (TextView)infoWindow.findViewById(R.id.info_window_title);
        RelativeLayout rl1 = (RelativeLayout) infoWindow.findViewById(R.id.rl_1);
        RelativeLayout rl2 = (RelativeLayout) infoWindow.findViewById(R.id.rl_2);
        RelativeLayout rl3 = (RelativeLayout) infoWindow.findViewById(R.id.rl_3);
        RelativeLayout rl4 = (RelativeLayout) infoWindow.findViewById(R.id.rl_4);

        // A null name removes the title with GONE instead of showing an empty line, so the window
        // shrinks to its remaining content.
        if (mapPoint.getName() != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(mapPoint.getName());
        } else {
            title.setVisibility(View.GONE);
        }


        return infoWindow;
    }

    @Override
    public void onClick(View v){
    }
}
