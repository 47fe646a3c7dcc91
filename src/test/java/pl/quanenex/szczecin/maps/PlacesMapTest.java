package pl.quanenex.szczecin.maps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static pl.quanenex.szczecin.StubServerRule.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;
import pl.quanenex.szczecin.lists.PlaceCategoryFilter;
import pl.quanenex.szczecin.sections.home.HomeActivity;
import pl.quanenex.szczecin.sections.map.PlacesMapActivity;
import pl.quanenex.szczecin.sections.places.PlaceDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class PlacesMapTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The map of a toolbar map screen, reached the way the screen itself reaches it. */
    static GoogleMap mapOf(FragmentActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** The started screen of the given class, skipping others started before it. */
    static Intent started(Activity from, Class<?> expected) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(expected.getName()));
        return next;
    }

    private static List<String> placeIds(GoogleMap map) {
        List<String> ids = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            ids.add(((MapPoint) marker.getTag()).getPlace().getId());
        }
        ids.sort(null);
        return ids;
    }

    @Test
    public void cityMapShowsCategoryPlacesPanelAndFilter() throws Exception {
        stub.syncAll();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_section_map).performClick();
        PlacesMapActivity mapScreen = Robolectric.buildActivity(PlacesMapActivity.class, started(home, PlacesMapActivity.class)).setup().get();
        GoogleMap map = mapOf(mapScreen);
        waitUntil(() -> map.getMarkers().size() > 0);
        assertEquals(List.of("1001", "1002", "1003"), placeIds(map));

        Marker castle = map.getMarkers().stream().filter(m -> ((MapPoint) m.getTag()).getPlace().getId().equals("1002")).findFirst().get();
        map.clickMarker(castle);
        assertEquals(View.VISIBLE, mapScreen.findViewById(R.id.point_info).getVisibility());
        assertEquals("Zamek Książąt Pomorskich", ((TextView) mapScreen.findViewById(R.id.point_info_title)).getText().toString());
        mapScreen.findViewById(R.id.rl_1).performClick();
        assertEquals("1002", started(mapScreen, PlaceDetailsActivity.class).getStringExtra(PlaceDetailsActivity.PLACE_ID));

        mapScreen.findViewById(R.id.toolbar_filter).performClick();
        Intent filter = started(mapScreen, PlaceCategoryFilter.class);
        assertEquals(List.of("1"), List.of(filter.getStringArrayExtra("filter")));
        shadowOf(mapScreen).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("filter", new String[]{"2"}));
        waitUntil(() -> placeIds(map).equals(List.of("2001", "2002", "2003")));
    }
}
