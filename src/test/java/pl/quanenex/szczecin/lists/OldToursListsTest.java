/*
 * Tests the tours screen and the screens around it: tours grouped under category headers, the
 * category filter used from the screen and passed in by a caller, the user's own tour list, and
 * the tours through one place. Every test first syncs the stub data and saves the language; most
 * then build each activity from the intent the previous screen started. The helpers from
 * OldPlacesListsTest read titles through the adapter, and an ActivityController lets one test stop
 * and resume the list after the data has changed underneath it.
 */
package pl.quanenex.szczecin.lists;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static pl.quanenex.szczecin.lists.OldPlacesListsTest.row;
import static pl.quanenex.szczecin.lists.OldPlacesListsTest.rows;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;
import pl.quanenex.szczecin.info.PlaceInfo;
import pl.quanenex.szczecin.maps.TourMapActivity;
import pl.quanenex.szczecin.model.CategoryImageTable;
import pl.quanenex.szczecin.model.PlaceTable;
import pl.quanenex.szczecin.utils.LangUtils;

@RunWith(RobolectricTestRunner.class)
public class OldToursListsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void sync() throws Exception {
        stub.syncAll();
        LangUtils.saveCurrentLanguage(RuntimeEnvironment.getApplication());
    }

    @Test
    public void toursByCategoryOpenTheirMapAndTheCategoryFilterNarrowsThem() {
        ToursList tours = Robolectric.buildActivity(ToursList.class).setup().get();
        // Each category header is followed by its tours, so headers and tours interleave in one
        // list.
        assertEquals(Arrays.asList("Trasy Kajakowe", "Szlak kajakowy Odry Zachodniej", "Kajakiem wokół Łasztowni",
                "Trasy piesze", "Szlak zabytków Starego Miasta", "Spacer po parkach",
                "Trasy rowerowe", "Rowerem po zielonym Szczecinie"), rows(tours));
        ListView list = tours.findViewById(R.id.content_element_list_id);
        // A header row opens nothing, so no intent is recorded.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(tours).getNextStartedActivity());
        // Position 1 is the first tour under the first header; its id travels as a string extra.
        list.performItemClick(null, 1, 0);
        Intent map = shadowOf(tours).getNextStartedActivity();
        assertEquals(TourMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("1", map.getStringExtra("tour_id"));

        tours.findViewById(R.id.content_element_header_right_text_id).performClick();
        Intent intent = shadowOf(tours).getNextStartedActivity();
        ToursCategoryList filter = Robolectric.buildActivity(ToursCategoryList.class, intent).setup().get();
        assertEquals(Arrays.asList("Choose sub-categories", "Trasy Kajakowe", "Trasy piesze", "Trasy rowerowe"), rows(filter));
        // Clicking row 1 turns off the first category, so the result keeps the ids of the other
        // two in list order.
        row(filter.findViewById(R.id.content_element_list_id), 1).performClick();
        filter.findViewById(R.id.content_element_header_right_text_id).performClick();
        Intent result = shadowOf(filter).getResultIntent();
        assertArrayEquals(new String[]{"2", "3"}, result.getStringArrayExtra("category_filter"));
        // Delivering the result drops the first category's header and its tours from the list.
        shadowOf(tours).receiveResult(intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Trasy piesze", "Szlak zabytków Starego Miasta", "Spacer po parkach",
                "Trasy rowerowe", "Rowerem po zielonym Szczecinie"), rows(tours));
    }

    @Test
    public void aCallersCategoryFilterNarrowsTheTours() {
        // A category_filter extra from the caller is applied before the screen is first shown.
        Intent start = new Intent().putExtra("category_filter", new String[]{"3"});
        ToursList tours = Robolectric.buildActivity(ToursList.class, start).setup().get();
        assertEquals(Arrays.asList("Trasy rowerowe", "Rowerem po zielonym Szczecinie"), rows(tours));
        tours.findViewById(R.id.content_element_header_right_text_id).performClick();
        // The filter screen is opened with the current selection, so the caller's choice carries
        // over to it.
        assertArrayEquals(new String[]{"3"}, shadowOf(tours).getNextStartedActivity().getStringArrayExtra("category_filter"));
    }

    @Test
    public void myTourListsTheAddedPlacesAndARowOpensItsPlace() {
        // The place is added before the screens open, so the lists read it when they are created.
        PlaceTable.getInstance().getPlaceForId("4001").addToMyTour();
        ToursList tours = Robolectric.buildActivity(ToursList.class).setup().get();
        tours.findViewById(R.id.content_element_my_tour_button_id).performClick();
        Intent intent = shadowOf(tours).getNextStartedActivity();
        MyTourList myTour = Robolectric.buildActivity(MyTourList.class, intent).setup().get();
        // The list holds exactly one row, the added place, with no header, so position 0 is that
        // place.
        assertEquals(Arrays.asList("Restauracja Pod Bramą"), rows(myTour));
        ((ListView) myTour.findViewById(R.id.content_element_list_id)).performItemClick(null, 0, 0);
        Intent info = shadowOf(myTour).getNextStartedActivity();
        assertEquals(PlaceInfo.class.getName(), info.getComponent().getClassName());
        assertEquals("4001", info.getStringExtra(PlaceInfo.EXTRA_PLACE_ID));
    }

    @Test
    public void toursOfAPlaceInMyTourListOnlyRealTours() {
        PlaceTable.getInstance().getPlaceForId("4001").addToMyTour();
        // place_id limits the list to tours passing through that place; the user's own tour is not
        // among them although the place is in it.
        ToursList tours = Robolectric.buildActivity(ToursList.class, new Intent().putExtra("place_id", "4001")).setup().get();
        assertEquals(Arrays.asList("Trasy piesze", "Szlak zabytków Starego Miasta"), rows(tours));
    }

    @Test
    public void aTourIconMissingFromTheCacheLeavesTheListsWhole() {
        // Removing the bike icon from the cache must not drop its category or its tours from
        // either list.
        CategoryImageTable.getInstance().delete("url LIKE ?", new String[]{"%/tour_bike.png"});
        ToursList tours = Robolectric.buildActivity(ToursList.class).setup().get();
        // Positions 6 and 7 are the last header and its tour, matching their places in the full
        // list of the first test.
        assertEquals(Arrays.asList("Trasy rowerowe", "Rowerem po zielonym Szczecinie"), rows(tours).subList(6, 8));
        ToursCategoryList filter = Robolectric.buildActivity(ToursCategoryList.class).setup().get();
        assertEquals(Arrays.asList("Choose sub-categories", "Trasy Kajakowe", "Trasy piesze", "Trasy rowerowe"), rows(filter));
    }

    @Test
    public void myTourListShowsPointsAddedAfterItsLastWasRemoved() {
        PlaceTable.getInstance().getPlaceForId("4001").addToMyTour();
        ActivityController<MyTourList> controller = Robolectric.buildActivity(MyTourList.class).setup();
        ListView list = controller.get().findViewById(R.id.content_element_list_id);
        // A long press on the only row asks for confirmation; the positive button removes the
        // point and leaves the list empty.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // another screen adds a place, and the list shows again
        controller.pause().stop();
        PlaceTable.getInstance().getPlaceForId("2001").addToMyTour();
        // Coming back after another place was added has to reload the data, so the emptied list
        // shows the new point.
        controller.restart().start().resume();
        assertEquals(Arrays.asList("Muzeum Narodowe"), rows(controller.get()));
    }

    @Test
    public void aMyTourPointWhosePlaceIsGoneOpensNothing() {
        PlaceTable.getInstance().getPlaceForId("4001").addToMyTour();
        // The place row is deleted after the place was added, so the tour point refers to a place
        // that no longer exists.
        PlaceTable.getInstance().delete("id = ?", new String[]{"4001"});
        MyTourList myTour = Robolectric.buildActivity(MyTourList.class).setup().get();
        ((ListView) myTour.findViewById(R.id.content_element_list_id)).performItemClick(null, 0, 0);
        // Clicking the orphaned row has to start nothing rather than open a detail screen with no
        // place.
        assertNull(shadowOf(myTour).getNextStartedActivity());
    }
}
