/*
 * Checks the bottom menu as shown on the tours screen. It holds one entry per section, marks the
 * tours entry as the current screen, and each entry starts its section with
 * FLAG_ACTIVITY_CLEAR_TOP. screens lists the expected targets in menu order, and icon reads the
 * picture an entry's level-list drawable currently shows.
 */
package pl.quanenex.szczecin.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;
import pl.quanenex.szczecin.maps.CategoryPointsMapActivity;
import pl.quanenex.szczecin.utils.LangUtils;

@RunWith(RobolectricTestRunner.class)
public class OldMenuTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void bottomMenuMarksTheScreenAndOpensTheFiveSections() throws Exception {
        stub.syncAll();
        LangUtils.saveCurrentLanguage(RuntimeEnvironment.getApplication());
        ToursList tours = Robolectric.buildActivity(ToursList.class).setup().get();
        ViewGroup items = tours.findViewById(R.id.content_element_menu_items_id);
        Class<?>[] screens = {CategoryList.class, ToursList.class, CategoryPointsMapActivity.class, InfoList.class, EventList.class};
        // One child per section, so an index into screens matches the menu position.
        assertEquals(screens.length, items.getChildCount());
        // the tours entry is active: its level-list icon shows another picture than the others
        assertNotEquals(icon(items, 0), icon(items, 1));
        // Entries 0 and 2 are both inactive and show the same picture, so the difference between 0
        // and 1 comes from the active state of entry 1.
        assertEquals(icon(items, 0), icon(items, 2));
        for (int i = 0; i < screens.length; i++) {
            items.getChildAt(i).performClick();
            Intent intent = shadowOf(tours).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The CLEAR_TOP bit has to be set, so that a section already in the task has the
            // screens above it closed instead of a new copy stacked on top.
            assertNotEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /** The picture the entry's icon shows at its current level. */
    private static int icon(ViewGroup items, int position) {
        Drawable icon = ((ImageView) items.getChildAt(position).findViewById(R.id.content_element_menuitem_icon_id)).getDrawable();
        // getCurrent returns the drawable chosen for the current level, and its source resource
        // identifies the picture.
        return shadowOf(icon.getCurrent()).getCreatedFromResId();
    }
}
