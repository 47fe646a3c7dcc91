/*
 * Tests the place lists: a category page opening its places, a place row opening its detail, the
 * sub-category filter, and filters whose icons are missing from the image cache. Every test starts
 * from fully synced stub data with the language saved. rows and row are shared with the event and
 * tour list tests; they build each row through the adapter, so the titles are exactly those the
 * list would show, section headers included.
 */
package pl.quanenex.szczecin.lists;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;
import pl.quanenex.szczecin.info.PlaceInfo;
import pl.quanenex.szczecin.model.CategoryImageTable;
import pl.quanenex.szczecin.utils.LangUtils;

@RunWith(RobolectricTestRunner.class)
public class OldPlacesListsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void sync() throws Exception {
        stub.syncAll();
        LangUtils.saveCurrentLanguage(RuntimeEnvironment.getApplication());
    }

    /** The titles of the list's rows, as its adapter shows them. */
    static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.content_element_list_id);
        List<String> titles = new ArrayList<>();
        // Every row is built fresh from the adapter, so all rows appear in adapter order even if
        // the ListView has laid out none of them.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.content_element_list_item_title_id)).getText().toString());
        }
        return titles;
    }

    static View row(ListView list, int position) {
        // Passing null as the reused view makes the adapter inflate a new row on each call.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void categoryPageOpensPlacesOfThatCategoryAndARowItsPlace() {
        CategoryList categories = Robolectric.buildActivity(CategoryList.class).setup().get();
        ViewPager pager = categories.findViewById(R.id.content_element_view_pager_id);
        // Moving the pager to page 1 and idling lets that page show its category name before it is
        // read.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Muzea", ((TextView) categories.findViewById(R.id.content_element_category_list_content_text_id)).getText().toString());
        pager.getChildAt(1).performClick();
        Intent intent = shadowOf(categories).getNextStartedActivity();
        // The category id travels as a string extra, not an int.
        assertEquals("2", intent.getStringExtra("category_id"));

        PlacesList places = Robolectric.buildActivity(PlacesList.class, intent).setup().get();
        // The category header comes first in the list, ahead of its places.
        assertEquals(Arrays.asList("Muzea", "Muzeum Narodowe", "Muzeum Techniki i Komunikacji", "Centrum Dialogu"), rows(places));
        ListView list = places.findViewById(R.id.content_element_list_id);
        // Positions count the header, so index 2 is the second place row, expected to open place
        // 2002.
        list.performItemClick(null, 2, 0);
        Intent info = shadowOf(places).getNextStartedActivity();
        assertEquals(PlaceInfo.class.getName(), info.getComponent().getClassName());
        assertEquals("2002", info.getStringExtra(PlaceInfo.EXTRA_PLACE_ID));
    }

    @Test
    public void subCategoryFilterNarrowsThePlaces() {
        Intent start = new Intent().putExtra("category_id", "4").putExtra("category_name", "Gastronomia");
        PlacesList places = Robolectric.buildActivity(PlacesList.class, start).setup().get();
        // Seven rows count headers and places of the category together.
        assertEquals(7, rows(places).size());
        places.findViewById(R.id.content_element_header_right_text_id).performClick();
        Intent intent = shadowOf(places).getNextStartedActivity();
        assertEquals(PlaceSubCategoryFilter.class.getName(), intent.getComponent().getClassName());

        PlaceSubCategoryFilter filter = Robolectric.buildActivity(PlaceSubCategoryFilter.class, intent).setup().get();
        // The first row is the filter's prompt, so sub-category rows start at position 1.
        assertEquals(Arrays.asList("Choose sub-categories", "Restauracje", "Kawiarnie", "Puby"), rows(filter));
        ListView list = filter.findViewById(R.id.content_element_list_id);
        // row builds a new view on every call, so the activated flag shows state kept by the
        // adapter, not by one view; clicking rows 2 and 3 turns both off, leaving only the first
        // sub-category's id.
        assertTrue(row(list, 2).isActivated());
        row(list, 2).performClick();
        row(list, 3).performClick();
        assertFalse(row(list, 2).isActivated());
        filter.findViewById(R.id.content_element_header_right_text_id).performClick();
        Intent result = shadowOf(filter).getResultIntent();
        assertArrayEquals(new String[]{"41"}, result.getStringArrayExtra("sub_category_filter"));

        // Delivering the filter's result narrows the list to the chosen sub-category's header and
        // its two places.
        shadowOf(places).receiveResult(intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Restauracje", "Restauracja Pod Bramą", "Bistro Na Wałach"), rows(places));
    }

    @Test
    public void filtersListCategoriesWhoseIconIsNotCached() {
        // Deleting these cached icon rows checks that a category without a cached icon still gets
        // its row in both filters.
        CategoryImageTable.getInstance().delete("url LIKE ?", new String[]{"%/sub_pubs.png"});
        CategoryImageTable.getInstance().delete("url LIKE ?", new String[]{"%/cat_parks.png"});
        Intent start = new Intent().putExtra("category_id", "4");
        PlaceSubCategoryFilter filter = Robolectric.buildActivity(PlaceSubCategoryFilter.class, start).setup().get();
        assertEquals(Arrays.asList("Choose sub-categories", "Restauracje", "Kawiarnie", "Puby"), rows(filter));
        PlaceCategoryFilter categories = Robolectric.buildActivity(PlaceCategoryFilter.class,
                new Intent().putExtra("filter", new String[]{"1"})).setup().get();
        // The parks category is still listed at its position although its icon row was deleted.
        assertEquals("Parki i zieleń", rows(categories).get(8));
    }
}
