package pl.quanenex.szczecin.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class OldPlacesListsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void sync() throws Exception {
        stub.syncAll();
    }

    static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.content_element_list_id);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.content_element_list_item_title_id)).getText().toString());
        }
        return titles;
    }

    @Test
    public void categoryPageOpensPlacesOfThatCategory() {
        CategoryList categories = Robolectric.buildActivity(CategoryList.class).setup().get();
        ViewPager pager = categories.findViewById(R.id.content_element_view_pager_id);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Muzea", ((TextView) categories.findViewById(R.id.content_element_category_list_content_text_id)).getText().toString());
        pager.getChildAt(1).performClick();
        Intent intent = shadowOf(categories).getNextStartedActivity();
        assertEquals(PlacesList.class.getName(), intent.getComponent().getClassName());

        PlacesList places = Robolectric.buildActivity(PlacesList.class, intent).setup().get();
        System.out.println(rows(places));
    }
}
