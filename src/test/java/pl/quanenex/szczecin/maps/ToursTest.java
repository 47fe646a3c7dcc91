/*
 * Robolectric tests for the tours section: the tour list, walking routes built from directions
 * responses and stored in RouteStepTable, a kayak tour joined by straight lines, and the my-tour
 * tab. Screens are reached as a user reaches them: home, then the routes list, then a tour map,
 * each built from the intent its predecessor started. Expected lines are rebuilt from
 * TourPointTable in tour order. lengthenTour3 and flakyDirections change the shared data and
 * server for this class and OldMapsTest, so they must run after stub.syncAll and before the screen
 * that reads them.
 */
package pl.quanenex.szczecin.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.quanenex.szczecin.StubServerRule.waitUntil;
import static pl.quanenex.szczecin.maps.PlacesMapTest.mapOf;
import static pl.quanenex.szczecin.maps.PlacesMapTest.started;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import pl.melteren.android.maps.RouteStepTable;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;
import pl.quanenex.szczecin.model.PlaceTable;
import pl.quanenex.szczecin.model.TourPoint;
import pl.quanenex.szczecin.model.TourPointTable;
import pl.quanenex.szczecin.sections.home.HomeActivity;
import pl.quanenex.szczecin.sections.map.TourMapActivity;
import pl.quanenex.szczecin.sections.places.PlaceDetailsActivity;
import pl.quanenex.szczecin.sections.tours.ToursActivity;

@RunWith(RobolectricTestRunner.class)
public class ToursTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * The routes screen is built from the intent home started after its routes tile is clicked.
     */
    private static ToursActivity openRoutes() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_section_routes).performClick();
        return Robolectric.buildActivity(ToursActivity.class, started(home, ToursActivity.class)).setup().get();
    }

    /** The recycler of the shown tab. */
    private static RecyclerView shownList(ToursActivity tours) {
        ViewPager pager = (ViewPager) tours.findViewById(R.id.tours_view_pager);
        // The tag follows FragmentPagerAdapter's naming, "android:switcher:" plus the pager id and
        // the position, so it finds the fragment of the current tab.
        String tag = "android:switcher:" + R.id.tours_view_pager + ":" + pager.getCurrentItem();
        return (RecyclerView) tours.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.tours_recycler);
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only laid-out rows are read, and rows without a view of that id are skipped, so the list
        // counts just the rows that show it.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    private static TourMapActivity openTourMap(ToursActivity tours, String name) {
        RecyclerView list = shownList(tours);
        // The name's position among the collected texts is used as the child position, which holds
        // when every row has a tour_name view.
        list.getChildAt(texts(list, R.id.tour_name).indexOf(name)).performClick();
        return Robolectric.buildActivity(TourMapActivity.class, started(tours, TourMapActivity.class)).setup().get();
    }

    private static List<LatLng> routeLine(GoogleMap map) throws InterruptedException {
        waitUntil(() -> !map.getPolylines().isEmpty());
        // Exactly one polyline is expected once drawing starts, so a line split into several would
        // fail here.
        assertEquals(1, map.getPolylines().size());
        return map.getPolylines().get(0).getPoints();
    }

    private static List<LatLng> pointsInTourOrder(String tourId) {
        List<LatLng> points = new ArrayList<>();
        // Reads sort 1, 2, 3 and so on until the first missing sort; for tour 3 after
        // lengthenTour3 that gives eleven points, and a gap in the sort values would end the list
        // early.
        for (int sort = 1; ; sort++) {
            TourPoint point = (TourPoint) TourPointTable.getInstance().findOne("route_id = ? AND sort = ?", new String[]{tourId, "" + sort}, null);
            if (point == null) return points;
            points.add(new LatLng(Double.parseDouble(point.lat), Double.parseDouble(point.lng)));
        }
    }

    /** Five more points make tour 3 eleven long, so its route is asked for in two parts. */
    static void lengthenTour3() {
        // Sorts 7 to 11 follow the tour's six existing points. Coordinates are built by text: sort
        // 7 gives 53.47 and 14.57, sort 10 gives "53.410", which is 53.41.
        for (int sort = 7; sort <= 11; sort++) {
            TourPoint point = new TourPoint();
            point.setValue("id", "extra" + sort);
            point.setValue("title", "Punkt " + sort);
            point.setValue("route_id", "3");
            point.setValue("lat", "53.4" + sort);
            point.setValue("lng", "14.5" + sort);
            // An empty place_id makes each extra point a plain tour point with no place behind it.
            point.setValue("place_id", "");
            point.setValue("sort", "" + sort);
            point.save();
        }
    }

    /**
     * Takes the stand-in server's place with a directions service whose first answer fails, as on
     * a brief network error; every later request gets a route of one step.
     */
    static HttpServer flakyDirections(StubServerRule stub) throws IOException {
        // The new server binds the stub's own host and port so the app's configured base address
        // now reaches it; the stub is stopped first to free the port.
        URI address = URI.create(stub.server.baseUrl());
        stub.server.stop();
        // A backlog of 0 lets the system choose its default.
        HttpServer server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        AtomicInteger requests = new AtomicInteger();
        server.createContext("/directions/", exchange -> {
            // getAndIncrement returns the old count, so only the very first request gets 503; -1
            // sends no body.
            if (requests.getAndIncrement() == 0) {
                exchange.sendResponseHeaders(503, -1);
            } else {
                byte[] route = "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"steps\":[{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"}}]}]}]}"
                        .getBytes(StandardCharsets.UTF_8);
                // The length header is the byte count of the UTF-8 body.
                exchange.sendResponseHeaders(200, route.length);
                exchange.getResponseBody().write(route);
            }
            exchange.close();
        });
        // The caller owns the server and must stop it, as the tests do in finally.
        server.start();
        return server;
    }

    @Test
    public void tourMapDrawsTheWalkingRouteAndReusesItOnTheNextOpen() throws Exception {
        stub.syncAll();
        lengthenTour3();
        ToursActivity tours = openRoutes();
        // The list's first tab shows five tours.
        assertEquals(5, texts(shownList(tours), R.id.tour_name).size());

        TourMapActivity tourMap = openTourMap(tours, "Szlak zabytków Starego Miasta");
        GoogleMap map = mapOf(tourMap);
        List<LatLng> line = routeLine(map);
        // Eleven markers, one for each point after lengthening.
        assertEquals(11, map.getMarkers().size());
        // The walking route passes every point, in the tour's order.
        int at = 0;
        for (LatLng point : pointsInTourOrder("3")) {
            int found = line.subList(at, line.size()).indexOf(point);
            assertTrue("route misses " + point, found >= 0);
            at += found;
        }
        // The route's steps are stored under the tour id "3".
        assertFalse(RouteStepTable.getInstance().getStepsForId("3").isEmpty());

        // With the server stopped, the second open can draw the route only from the stored steps,
        // and it must be the same line.
        stub.server.stop();
        TourMapActivity again = openTourMap(tours, "Szlak zabytków Starego Miasta");
        assertEquals(line, routeLine(mapOf(again)));
    }

    @Test
    public void aRouteWithAFailedPartIsDrawnButNotKeptForTheNextOpen() throws Exception {
        stub.syncAll();
        lengthenTour3();
        ToursActivity tours = openRoutes();
        // The flaky server is put in after the routes list has loaded, so only the tour map's
        // directions requests meet it.
        HttpServer directions = flakyDirections(stub);
        try {
            routeLine(mapOf(openTourMap(tours, "Szlak zabytków Starego Miasta")));
            // The route is still drawn, but because one part failed no steps are stored.
            assertTrue(RouteStepTable.getInstance().getStepsForId("3").isEmpty());
        } finally {
            directions.stop(0);
        }
    }

    @Test
    public void kayakTourIsJoinedByStraightLines() throws Exception {
        stub.syncAll();
        // No server runs, so a kayak tour's line must be exactly its points in order, joined
        // straight.
        stub.server.stop();
        TourMapActivity tourMap = openTourMap(openRoutes(), "Szlak kajakowy Odry Zachodniej");
        assertEquals(pointsInTourOrder("1"), routeLine(mapOf(tourMap)));
    }

    @Test
    public void myTourListsOpensDeletesAndShowsTheMap() throws Exception {
        stub.syncAll();
        PlaceTable.getInstance().getPlaceForId("1001").addToMyTour();
        PlaceTable.getInstance().getPlaceForId("2001").addToMyTour();
        ToursActivity tours = openRoutes();
        ((ViewPager) tours.findViewById(R.id.tours_view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = shownList(tours);
        List<String> titles = texts(list, R.id.point_title);
        // Four rows carry a point_title with two places added to my tour.
        assertEquals(4, titles.size());

        list.getChildAt(titles.indexOf("Wały Chrobrego")).performClick();
        assertEquals("1001", started(tours, PlaceDetailsActivity.class).getStringExtra(PlaceDetailsActivity.PLACE_ID));

        // A long press asks for confirmation; the positive button removes the point, and idling
        // lets the list refresh.
        list.getChildAt(titles.indexOf("Wały Chrobrego")).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One my-tour point is left, and the list shows two titled rows.
        assertEquals(1, TourPointTable.getInstance().getMyTourPoints().size());
        assertEquals(2, texts(shownList(tours), R.id.point_title).size());

        // The location icon opens the my-tour map.
        tours.findViewById(R.id.location_icon).performClick();
        assertNotNull(started(tours, MyTourActivity.class));
    }

    @Test
    public void myTourTabKeepsItsPointsWhenThePhoneIsTurned() throws Exception {
        stub.syncAll();
        PlaceTable.getInstance().getPlaceForId("1001").addToMyTour();
        // Built directly, without going through home, so no started intent is involved.
        ActivityController<ToursActivity> controller = Robolectric.buildActivity(ToursActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.tours_view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        // as Android turns the screen: a new activity from the saved state, its window shown
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        // visible() attaches the recreated activity's window so the recycler lays out rows that
        // texts can read.
        controller.visible();
        assertEquals(Arrays.asList("Point 1", "Wały Chrobrego"), texts(shownList(controller.get()), R.id.point_title));
    }
}
