/*
 * Robolectric tests for the newer toolbar map screens and the single-place map, with static
 * helpers that OldMapsTest and ToursTest also use. mapOf fetches a screen's GoogleMap through its
 * SupportMapFragment. started reads the next started intent of a wanted class.
 * assertCameraFitsTheMarkers checks the horizontal centring of the camera. On these screens each
 * marker's tag is a MapPoint, and place ids are read from it. Each test syncs the stub data
 * itself, as there is no shared setup.
 */
package pl.quanenex.szczecin.maps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static pl.quanenex.szczecin.StubServerRule.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;
import pl.quanenex.szczecin.lists.PlaceCategoryFilter;
import pl.quanenex.szczecin.sections.home.HomeActivity;
import pl.quanenex.szczecin.sections.map.PlaceMapActivity;
import pl.quanenex.szczecin.sections.map.PlacesMapActivity;
import pl.quanenex.szczecin.sections.places.PlaceDetailsActivity;
import pl.quanenex.szczecin.utils.LangUtils;

/**
 * Each test gets its own StubServerRule server, as in the other map tests.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesMapTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The map of a toolbar map screen, reached the way the screen itself reaches it. */
    static GoogleMap mapOf(FragmentActivity activity) {
        // A one-element array holds the result because the lambda may only capture effectively
        // final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Idling runs the posted getMapAsync callback; if it was never delivered, null is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /**
     * The started screen of the given class, skipping others started before it. Idling first also
     * lets ButterKnife's click debouncer (static, so shared by the tests) take clicks again.
     */
    static Intent started(Activity from, Class<?> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Each getNextStartedActivity call consumes an intent, so intents of other classes are
        // dropped. The result is null when none matches. Matching is on the component's class
        // name.
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(expected.getName()));
        return next;
    }

    private static List<String> placeIds(GoogleMap map) {
        List<String> ids = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // The tag must be a MapPoint with a place; the sorted ids compare with fixed lists
            // just as in OldMapsTest.
            ids.add(((MapPoint) marker.getTag()).getPlace().getId());
        }
        ids.sort(null);
        return ids;
    }

    /** The camera is centred between the farthest markers west and east. */
    static void assertCameraFitsTheMarkers(GoogleMap map) {
        // The starting values lie outside every real longitude, so the first marker replaces both.
        // With markers at 14.55 and 14.57 the camera must sit at 14.56, within 1e-9. Latitude is
        // not checked.
        double west = 180, east = -180;
        for (Marker marker : map.getMarkers()) {
            west = Math.min(west, marker.getPosition().longitude);
            east = Math.max(east, marker.getPosition().longitude);
        }
        assertEquals((west + east) / 2, map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void anotherCategoryFitsTheCameraToItsPlacesAlone() throws Exception {
        stub.syncAll();
        PlacesMapActivity mapScreen = Robolectric.buildActivity(PlacesMapActivity.class).setup().get();
        GoogleMap map = mapOf(mapScreen);
        waitUntil(() -> placeIds(map).equals(List.of("1001", "1002", "1003")));
        // The toolbar's filter button opens the category filter with the current category, as the
        // old header does.
        mapScreen.findViewById(R.id.toolbar_filter).performClick();
        shadowOf(mapScreen).receiveResult(started(mapScreen, PlaceCategoryFilter.class), Activity.RESULT_OK,
                new Intent().putExtra("filter", new String[]{"8"}));
        waitUntil(() -> placeIds(map).equals(List.of("8001", "8002", "8003")));
        assertCameraFitsTheMarkers(map);
    }

    @Test
    public void cityMapShowsCategoryPlacesPanelAndFilter() throws Exception {
        stub.syncAll();
        // The last known location is set up for the GPS button at the end of the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.4285);
        here.setLongitude(14.5528);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_section_map).performClick();
        // The map screen is built from the intent that home actually started, so any extras home
        // sets reach it.
        PlacesMapActivity mapScreen = Robolectric.buildActivity(PlacesMapActivity.class, started(home, PlacesMapActivity.class)).setup().get();
        GoogleMap map = mapOf(mapScreen);
        waitUntil(() -> map.getMarkers().size() > 0);
        assertEquals(List.of("1001", "1002", "1003"), placeIds(map));

        // Finds the castle by its tag's place id; tapping it fills the point_info panel instead of
        // opening a balloon.
        Marker castle = map.getMarkers().stream().filter(m -> ((MapPoint) m.getTag()).getPlace().getId().equals("1002")).findFirst().get();
        map.clickMarker(castle);
        assertEquals(View.VISIBLE, mapScreen.findViewById(R.id.point_info).getVisibility());
        assertEquals("Zamek Książąt Pomorskich", ((TextView) mapScreen.findViewById(R.id.point_info_title)).getText().toString());
        // rl_1 in the panel opens the details of the shown place, passing its id under PLACE_ID.
        mapScreen.findViewById(R.id.rl_1).performClick();
        assertEquals("1002", started(mapScreen, PlaceDetailsActivity.class).getStringExtra(PlaceDetailsActivity.PLACE_ID));

        mapScreen.findViewById(R.id.toolbar_filter).performClick();
        Intent filter = started(mapScreen, PlaceCategoryFilter.class);
        assertEquals(List.of("1"), List.of(filter.getStringArrayExtra("filter")));
        shadowOf(mapScreen).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("filter", new String[]{"2"}));
        waitUntil(() -> placeIds(map).equals(List.of("2001", "2002", "2003")));

        // The GPS button moves the camera onto the last known location set above.
        mapScreen.findViewById(R.id.gps_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new LatLng(53.4285, 14.5528), map.getCameraPosition().target);
    }

    @Test
    public void placeMapShowsThePlace() throws Exception {
        stub.syncAll();
        // Stores the current language as OldMapsTest's setUp does, before the details screen
        // opens.
        LangUtils.saveCurrentLanguage(RuntimeEnvironment.getApplication());
        PlaceDetailsActivity details = Robolectric.buildActivity(PlaceDetailsActivity.class,
                new Intent().putExtra(PlaceDetailsActivity.PLACE_ID, "1002")
                        .putExtra(PlaceDetailsActivity.CATEGORY_NAME, "Zabytki")).setup().get();
        ((ViewPager) details.findViewById(R.id.place_view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        details.findViewById(R.id.details_addons_map).performClick();
        PlaceMapActivity placeMap = Robolectric.buildActivity(PlaceMapActivity.class, started(details, PlaceMapActivity.class)).setup().get();

        // PlaceMapActivity holds a framework MapFragment whose map is read synchronously through
        // getMap, so mapOf does not apply here.
        GoogleMap map = ((MapFragment) placeMap.getFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(1, map.getMarkers().size());
        LatLng castle = new LatLng(53.42595, 14.56055);
        assertEquals(castle, map.getMarkers().get(0).getPosition());
        // With one place, the marker and the camera centre both sit on its coordinates.
        assertEquals(castle, map.getCameraPosition().target);
    }
}
