/*
 * Robolectric tests that drive each older map screen through a full user path, on data that setUp
 * syncs from the StubServerRule server before every test. A screen is opened through its
 * ActivityController and returned only once its map holds markers. Markers are found by their
 * snippet, looked up in the screen's mapPointsList. Balloon buttons are pressed with real touch
 * coordinates computed from the view tree. turn() flips the global resource qualifiers to
 * landscape and back. Started screens are read with PlacesMapTest.started, which consumes the
 * activity's queue of started intents, so each expected start is read once, after the action that
 * causes it.
 */
package pl.quanenex.szczecin.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.quanenex.szczecin.StubServerRule.waitUntil;
import static pl.quanenex.szczecin.maps.PlacesMapTest.started;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.valtano.CompassActivity;
import org.valtano.MixView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pl.melteren.android.layout.HQSAddOns;
import pl.melteren.android.maps.MapWrapperLayout;
import pl.melteren.android.maps.RouteStepTable;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;
import pl.quanenex.szczecin.info.PlaceInfo;
import pl.quanenex.szczecin.lists.PlaceCategoryFilter;
import pl.quanenex.szczecin.model.PlaceTable;
import pl.quanenex.szczecin.model.Tour;
import pl.quanenex.szczecin.utils.LangUtils;

/** The older map screens (MainMapActivity): markers, lines, the marker balloon and the turn to the AR view. */
@RunWith(RobolectricTestRunner.class)
public class OldMapsTest {

    /**
     * A new StubServerRule for every test; ToursTest.flakyDirections can take over its host and
     * port for a single test.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        // Fills the local tables from the stub server before any screen opens; the place ids,
        // names and tour ids asserted below all come from that data.
        stub.syncAll();
        // As after the update screen, so the screens do not send the user back to it.
        LangUtils.saveCurrentLanguage(RuntimeEnvironment.getApplication());
    }

    /**
     * setup() runs the create, start and resume steps; markers arrive later, so the screen is
     * returned only after at least one is on the map.
     */
    private static <T extends MainMapActivity> T open(ActivityController<T> controller) throws InterruptedException {
        T screen = controller.setup().get();
        waitUntil(() -> !screen.hqs_map.getMarkers().isEmpty());
        return screen;
    }

    /** The markers' snippets: a place's id, else its coordinates. */
    private static List<String> placeIds(MainMapActivity screen) {
        // Sorted into natural String order so the result can be compared with a fixed list,
        // whatever order the map added the markers in; "1001" sorts before "1002", but "10" would
        // sort before "9".
        List<String> ids = new ArrayList<>();
        for (Marker marker : screen.hqs_map.getMarkers()) ids.add(marker.getSnippet());
        ids.sort(null);
        return ids;
    }

    /**
     * Returns the first marker whose place in mapPointsList has exactly this name; the
     * AssertionError names the missing place so the failing test shows what it looked for.
     */
    private static Marker marker(MainMapActivity screen, String name) {
        for (Marker marker : screen.hqs_map.getMarkers()) {
            if (screen.mapPointsList.get(marker.getSnippet()).getName().equals(name)) return marker;
        }
        throw new AssertionError("no marker " + name);
    }

    /** Taps the marker, then, as a finger would, the balloon's button where the map shows it; returns the balloon. */
    private static View tapBalloon(MainMapActivity screen, String name, int button) throws ReflectiveOperationException {
        Marker marker = marker(screen, name);
        // Clicking the marker opens its info window, and the 100 ms idle runs the work that posts
        // on the main looper.
        screen.hqs_map.clickMarker(marker);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // infoWindow is private in MapWrapperLayout, so reflection reads the balloon view that the
        // wrapper hands touches to.
        Field window = MapWrapperLayout.class.getDeclaredField("infoWindow");
        window.setAccessible(true);
        View balloon = (View) window.get(screen.mapWrapperLayout);
        ViewGroup mapView = (ViewGroup) screen.getFragmentManager().findFragmentById(R.id.map).getView();
        // The map view's last child is taken to be the image of the open balloon drawn on the map;
        // its offsets place the balloon's origin on screen.
        View image = mapView.getChildAt(mapView.getChildCount() - 1);
        assertTrue(marker.isInfoWindowShown());
        // Starting point in wrapper coordinates: the map view's offset plus the image's offset
        // plus 2 px, so the touch lands just inside the button rather than on its edge.
        float x = mapView.getLeft() + image.getLeft() + 2, y = mapView.getTop() + image.getTop() + 2;
        // Walks up from the button to the balloon, adding each view's offset but not the balloon's
        // own. For example, a button at (10, 5) inside a row at (0, 40) adds 10 to x and 45 to y.
        for (View v = balloon.findViewById(button); v != balloon; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        // A DOWN and an UP at the same point and time make a tap; they go to the wrapper, which
        // must route them to the balloon button under that point.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            screen.mapWrapperLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        // 300 ms lets the click handler run and post any activity start before the caller reads
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return balloon;
    }

    private static String title(View balloon) {
        return ((TextView) balloon.findViewById(R.id.info_window_title)).getText().toString();
    }

    /** Turns the device to landscape: the AR view starts over the blacked-out map; back in portrait the map shows again. */
    private static Intent turn(ActivityController<? extends MainMapActivity> controller) {
        MainMapActivity screen = controller.get();
        // The qualifier change alters the application's resource configuration; a copy of it is
        // what the controller delivers to the screen.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        Intent ar = started(screen, MixView.class);
        // While the AR view is up, hqs_front covers the map.
        assertEquals(View.VISIBLE, screen.hqs_front.getVisibility());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        // Portrait must hide the cover again with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, screen.hqs_front.getVisibility());
        return ar;
    }

    @Test
    public void categoryMapShowsPlacesFilterBalloonDetailsAndAr() throws Exception {
        ActivityController<CategoryPointsMapActivity> controller = Robolectric.buildActivity(CategoryPointsMapActivity.class);
        CategoryPointsMapActivity screen = open(controller);
        // Category "1" is the initial filter, so only its three places are shown.
        assertEquals(List.of("1001", "1002", "1003"), placeIds(screen));

        HQSAddOns.getHeaderRightText(screen.hqs_main_header_and_menu).performClick();
        Intent filter = started(screen, PlaceCategoryFilter.class);
        assertEquals(List.of("1"), List.of(filter.getStringArrayExtra("filter")));
        // Delivers the filter screen's answer as if the user picked category "2"; the map must
        // then replace all markers with that category's places.
        shadowOf(screen).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("filter", new String[]{"2"}));
        waitUntil(() -> placeIds(screen).equals(List.of("2001", "2002", "2003")));

        // Balloon button 1 opens place details for the tapped marker; the place_id passed is
        // "2001".
        View balloon = tapBalloon(screen, "Muzeum Narodowe", R.id.balloon_btn_1);
        assertEquals("Muzeum Narodowe", title(balloon));
        assertEquals("2001", started(screen, PlaceInfo.class).getStringExtra("place_id"));

        // The AR intent carries the currently chosen category, "2", not the initial one.
        assertEquals(List.of("2"), List.of(turn(controller).getStringArrayExtra("category_ids")));
    }

    @Test
    public void categoryMapFitsTheCameraToTheNewCategoryAlone() throws Exception {
        CategoryPointsMapActivity screen = open(Robolectric.buildActivity(CategoryPointsMapActivity.class));
        HQSAddOns.getHeaderRightText(screen.hqs_main_header_and_menu).performClick();
        shadowOf(screen).receiveResult(started(screen, PlaceCategoryFilter.class), Activity.RESULT_OK,
                new Intent().putExtra("filter", new String[]{"8"}));
        waitUntil(() -> placeIds(screen).equals(List.of("8001", "8002", "8003")));
        // Checks the camera against the new category's markers only, so any leftover bounds from
        // category "1" would shift the expected centre.
        PlacesMapTest.assertCameraFitsTheMarkers(screen.hqs_map);
    }

    @Test
    public void tourMapShowsPointsRouteAndBalloonRoute() throws Exception {
        ActivityController<TourMapActivity> controller = Robolectric.buildActivity(TourMapActivity.class, new Intent().putExtra("tour_id", "3"));
        TourMapActivity screen = open(controller);
        // The tour before lengthening has six points, one marker each.
        assertEquals(6, screen.hqs_map.getMarkers().size());
        waitUntil(() -> !screen.hqs_map.getPolylines().isEmpty());

        // Balloon button 2 on a tour map opens a route to the tapped point, passing its latitude
        // and title as strings and show_route as true.
        View balloon = tapBalloon(screen, "Brama Portowa", R.id.balloon_btn_2);
        assertEquals("Brama Portowa", title(balloon));
        Intent route = started(screen, RouteMapActivity.class);
        assertEquals("53.42493", route.getStringExtra("latitude"));
        assertEquals("Brama Portowa", route.getStringExtra("title"));
        assertTrue(route.getBooleanExtra("show_route", false));

        // On a tour map the AR intent carries the tour id instead of categories.
        assertEquals("3", turn(controller).getStringExtra("tour_id"));
    }

    @Test
    public void tourMapDrawsARouteWithAFailedPartButDoesNotKeepIt() throws Exception {
        // The lengthened tour needs two directions requests, and flakyDirections fails the first
        // of them.
        ToursTest.lengthenTour3();
        HttpServer directions = ToursTest.flakyDirections(stub);
        try {
            TourMapActivity screen = open(Robolectric.buildActivity(TourMapActivity.class, new Intent().putExtra("tour_id", "3")));
            waitUntil(() -> !screen.hqs_map.getPolylines().isEmpty());
            // The line is still drawn, but the failed part shows the connection error toast and no
            // steps are stored for tour "3".
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.connection_error_dialog), ShadowToast.getTextOfLatestToast());
            assertTrue(RouteStepTable.getInstance().getStepsForId("3").isEmpty());
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            directions.stop(0);
        }
    }

    @Test
    public void routeMapShowsThePlaceTheWalkFromHereAndTheCompass() throws Exception {
        // Permission plus a last known GPS fix give the route screen a starting point for the
        // walk.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.4285);
        here.setLongitude(14.5528);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ActivityController<RouteMapActivity> controller = Robolectric.buildActivity(RouteMapActivity.class, new Intent()
                .putExtra("latitude", "53.42595").putExtra("longitude", "14.56055").putExtra("title", "Zamek Książąt Pomorskich")
                .putExtra("show_route", true).putExtra("place_id", "1002"));
        RouteMapActivity screen = open(controller);
        waitUntil(() -> !screen.hqs_map.getPolylines().isEmpty());
        List<LatLng> walk = screen.hqs_map.getPolylines().get(0).getPoints();
        // The walk starts at the last known location and ends at the place passed in the intent.
        assertEquals(new LatLng(53.4285, 14.5528), walk.get(0));
        assertEquals(new LatLng(53.42595, 14.56055), walk.get(walk.size() - 1));

        // Balloon button 4 opens the compass for the place, passing its name and coordinates.
        tapBalloon(screen, "Zamek Książąt Pomorskich", R.id.balloon_btn_4);
        Intent compass = started(screen, CompassActivity.class);
        assertEquals("Zamek Książąt Pomorskich", compass.getStringExtra("place_name"));
        assertEquals("53.42595", compass.getStringExtra("place_latitude"));

        // Turning to landscape here is left unreversed; the AR intent must carry the route target
        // and place id.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        Intent ar = started(screen, MixView.class);
        assertEquals("53.42595", ar.getStringExtra("route_latitude"));
        assertEquals("14.56055", ar.getStringExtra("route_longitude"));
        assertEquals("Zamek Książąt Pomorskich", ar.getStringExtra("route_name"));
        assertEquals("1002", ar.getStringExtra("route_place_id"));
    }

    @Test
    public void myTourMapShowsPointsRouteAndTakesAPointOut() throws Exception {
        // Both places are added before the screen opens; the markers then show exactly these two
        // ids.
        PlaceTable.getInstance().getPlaceForId("1001").addToMyTour();
        PlaceTable.getInstance().getPlaceForId("2002").addToMyTour();
        ActivityController<MyTourActivity> controller = Robolectric.buildActivity(MyTourActivity.class);
        MyTourActivity screen = open(controller);
        assertEquals(List.of("1001", "2002"), placeIds(screen));
        waitUntil(() -> !screen.hqs_map.getPolylines().isEmpty());

        // Balloon button 3 toggles membership: 1001 was in the tour, so the tap removes it, shows
        // the removal toast and relabels the button with the add text.
        View balloon = tapBalloon(screen, "Wały Chrobrego", R.id.balloon_btn_3);
        assertFalse(PlaceTable.getInstance().getPlaceForId("1001").existsInMyTour());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_tourdel_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_touradd),
                ((TextView) balloon.findViewById(R.id.balloon_btn_3)).getText().toString());

        // My tour turns into AR with Tour.MY_TOUR_ID as its tour id.
        assertEquals(Tour.MY_TOUR_ID, turn(controller).getStringExtra("tour_id"));
    }
}
