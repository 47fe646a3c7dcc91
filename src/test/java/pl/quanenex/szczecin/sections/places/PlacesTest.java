/*
 * Robolectric tests of the places section on data synced from the stub server. They cover the
 * category and place lists, the gastronomy filter, the four detail tabs, adding a place to the
 * user's tour, the tour map and the kids' list. Each test calls syncAll first, so the local tables
 * hold the stub's places. open is the common navigation step: it taps, idles, checks which
 * activity was started and builds it from the recorded intent. page switches the detail pager and
 * finds the tab's fragment under the tag that FragmentPagerAdapter gives it.
 */
package pl.quanenex.szczecin.sections.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.quanenex.szczecin.StubServerRule.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;
import pl.quanenex.szczecin.model.ImageTable;
import pl.quanenex.szczecin.model.PlaceTable;
import pl.quanenex.szczecin.model.TourPointTable;
import pl.quanenex.szczecin.sections.map.PlaceMapActivity;
import pl.quanenex.szczecin.sections.map.TourMapActivity;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Runs the work posted to the main looper, so clicks and list updates take effect before the
     * assertions that follow.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and returns the screen the tap started, built the way Android would start it. */
    private static <T extends Activity> T open(Activity from, int viewId, Class<T> expected) {
        from.findViewById(viewId).performClick();
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * Reads titles only from laid-out rows, in screen order.
     */
    private static List<String> rowTitles(Activity activity) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.places_recycler);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            titles.add(((TextView) recycler.getChildAt(i).findViewById(R.id.place_title)).getText().toString());
        }
        return titles;
    }

    private static View page(PlaceDetailsActivity details, int position) {
        ((ViewPager) details.findViewById(R.id.place_view_pager)).setCurrentItem(position);
        // The idle lets the pager attach the new tab's fragment before the tag lookup. Without it
        // the fragment or its view could still be null.
        idle();
        Fragment fragment = details.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.place_view_pager + ":" + position);
        return fragment.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryListsItsPlaces() throws Exception {
        stub.syncAll();
        PlacesCategoriesActivity categories = Robolectric.buildActivity(PlacesCategoriesActivity.class).setup().get();
        // The first category tile opens the museum list, as the toolbar title checks.
        PlacesActivity places = open(categories, R.id.places_category_1, PlacesActivity.class);
        idle();
        assertEquals("Muzea", text(places.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals(Arrays.asList("Muzeum Narodowe", "Muzeum Techniki i Komunikacji", "Centrum Dialogu"),
                rowTitles(places));

        RecyclerView recycler = (RecyclerView) places.findViewById(R.id.places_recycler);
        recycler.getChildAt(0).performClick();
        idle();
        Intent details = shadowOf(places).getNextStartedActivity();
        // The first row is place 2001, passed to the details screen under the PLACE_ID extra.
        assertEquals("2001", details.getStringExtra(PlaceDetailsActivity.PLACE_ID));

        // a row reused for a place without pictures shows no picture of the place before
        ImageTable.getInstance().delete("parent_id = ?", new String[]{"2002"});
        // Place 2002's images were just deleted. Rebinding row 0's holder at position 1 must
        // therefore drop the controller that still shows 2001's main image.
        RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(0);
        SimpleDraweeView picture = (SimpleDraweeView) row.itemView.findViewById(R.id.place_image);
        String image = PlaceTable.getInstance().getPlaceForId("2001").getMainImage().getImageURL();
        assertTrue(String.valueOf(picture.getController()).contains(image));
        recycler.getAdapter().onBindViewHolder(row, 1);
        assertFalse(String.valueOf(picture.getController()).contains(image));
    }

    @Test
    public void filterNarrowsGastronomy() throws Exception {
        stub.syncAll();
        PlacesCategoriesActivity categories = Robolectric.buildActivity(PlacesCategoriesActivity.class).setup().get();
        PlacesActivity places = open(categories, R.id.places_category_3, PlacesActivity.class);
        idle();
        // The gastronomy category lists four places before any filter is applied.
        assertEquals(4, rowTitles(places).size());

        places.findViewById(R.id.toolbar_filter).performClick();
        idle();
        Intent filterIntent = shadowOf(places).getNextStartedActivity();
        PlaceFilterActivity filter = Robolectric.buildActivity(PlaceFilterActivity.class, filterIntent).setup().get();
        idle();
        RecyclerView rows = (RecyclerView) filter.findViewById(R.id.events_filter_recycler);
        // The filter offers three sub-category rows.
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(1).performClick(); // sub-category 42, "Kawiarnie"
        idle();
        filter.onBackPressed();

        // The filter's result is handed back as onActivityResult, and afterwards only one cafe
        // stays listed.
        shadowOf(places).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        idle();
        assertEquals(Collections.singletonList("Kawiarnia Przy Zamku"), rowTitles(places));
    }

    @Test
    public void detailsShowTheFourTabs() throws Exception {
        stub.syncAll();
        // The screen is built directly with the two extras that a list row would pass.
        PlaceDetailsActivity details = Robolectric.buildActivity(PlaceDetailsActivity.class,
                new Intent().putExtra(PlaceDetailsActivity.PLACE_ID, "4001")
                        .putExtra(PlaceDetailsActivity.CATEGORY_NAME, "Gastronomia")).setup().get();
        idle();
        View root = details.getWindow().getDecorView();
        assertEquals("Gastronomia", text(root, R.id.toolbar_title));
        assertFalse(text(root, R.id.place_title).isEmpty());

        assertFalse(text(page(details, 0), R.id.place_description).isEmpty());
        assertEquals("10% rabatu na obiad", text(page(details, 1), R.id.discount_title));
        // The discount tab shows the tourist card marker for this place.
        assertEquals(View.VISIBLE, page(details, 1).findViewById(R.id.discount_tourist_card).getVisibility());
        // Before the place is added, the tour tab offers the add text.
        assertEquals(details.getString(R.string.text_touradd), text(page(details, 2), R.id.tour_txt));
        View contact = page(details, 3);
        assertFalse(text(contact, R.id.address_txt).isEmpty());

        contact.findViewById(R.id.details_contact_www).performClick();
        idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(details).getNextStartedActivity().getAction());
        contact.findViewById(R.id.details_contact_phone).performClick();
        idle();
        assertEquals(Intent.ACTION_DIAL, shadowOf(details).getNextStartedActivity().getAction());
    }

    @Test
    public void addToMyTourStoresThePlaceAndOffersRemoval() throws Exception {
        stub.syncAll();
        PlaceDetailsActivity details = Robolectric.buildActivity(PlaceDetailsActivity.class,
                new Intent().putExtra(PlaceDetailsActivity.PLACE_ID, "1001")
                        .putExtra(PlaceDetailsActivity.CATEGORY_NAME, "Zabytki")).setup().get();
        View addons = page(details, 2);

        addons.findViewById(R.id.details_addons_tour).performClick();
        idle();
        // The place is stored as a tour point under the route id my_tour.
        assertNotNull(TourPointTable.getInstance().findOne("route_id = ? AND place_id = ?",
                new String[]{"my_tour", "1001"}, null));
        // After adding, the same tab switches to the removal text, and a toast confirms the add.
        assertEquals(details.getString(R.string.text_tourdel), text(addons, R.id.tour_txt));
        assertEquals(details.getString(R.string.text_touradd_toast), ShadowToast.getTextOfLatestToast());

        addons.findViewById(R.id.details_addons_map).performClick();
        idle();
        Intent map = shadowOf(details).getNextStartedActivity();
        assertEquals(PlaceMapActivity.class.getName(), map.getComponent().getClassName());
        // The map intent carries the place under the plain key place_id.
        assertEquals("1001", map.getStringExtra("place_id"));
    }

    @Test
    public void onATourOpensTheMapOfTheFirstTourThePlaceIsOn() throws Exception {
        stub.syncAll();
        PlaceDetailsActivity details = Robolectric.buildActivity(PlaceDetailsActivity.class,
                new Intent().putExtra(PlaceDetailsActivity.PLACE_ID, "1001")
                        .putExtra(PlaceDetailsActivity.CATEGORY_NAME, "Zabytki")).setup().get();
        page(details, 2).findViewById(R.id.details_addons_route).performClick();
        idle();
        Intent tourMap = shadowOf(details).getNextStartedActivity();
        assertEquals(TourMapActivity.class.getName(), tourMap.getComponent().getClassName());
        TourMapActivity opened = Robolectric.buildActivity(TourMapActivity.class, tourMap).setup().get();
        // The built tour map's toolbar title names the tour that was opened for this place.
        assertEquals("Szlak kajakowy Odry Zachodniej", text(opened.getWindow().getDecorView(), R.id.toolbar_title));
    }

    @Test
    public void placesForKidsComeFromTheServerAndOpen() throws Exception {
        stub.syncAll();
        PlacesCategoriesActivity categories = Robolectric.buildActivity(PlacesCategoriesActivity.class).setup().get();
        PlacesForKidsActivity kids = open(categories, R.id.places_category_7, PlacesForKidsActivity.class);
        View progress = kids.findViewById(R.id.places_progress_bar);
        // The kids' list is fetched from the server in the background, so the test polls until the
        // progress bar is gone.
        waitUntil(() -> progress.getVisibility() == View.GONE);
        RecyclerView recycler = (RecyclerView) kids.findViewById(R.id.places_recycler);
        // The count comes from the adapter, while the first title comes from the laid-out rows.
        assertEquals(4, recycler.getAdapter().getItemCount());
        assertEquals("Muzeum Techniki i Komunikacji", rowTitles(kids).get(0));

        recycler.getChildAt(0).performClick();
        idle();
        Intent next = shadowOf(kids).getNextStartedActivity();
        // The first row opens place 2002, and the details screen built from that intent must show
        // a title.
        assertEquals("2002", next.getStringExtra(PlaceDetailsActivity.PLACE_ID));
        PlaceDetailsActivity details = Robolectric.buildActivity(PlaceDetailsActivity.class, next).setup().get();
        assertTrue(text(details.getWindow().getDecorView(), R.id.place_title).length() > 0);
    }
}
