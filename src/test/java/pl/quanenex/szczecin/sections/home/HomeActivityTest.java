/*
 * Checks that tapping each home tile starts its section's screen. Tiles and sections are paired by
 * index across two parallel arrays, so both must keep the same length and order.
 */
package pl.quanenex.szczecin.sections.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.lists.InfoList;
import pl.quanenex.szczecin.sections.card.CardActivity;
import pl.quanenex.szczecin.sections.events.EventsActivity;
import pl.quanenex.szczecin.sections.map.PlacesMapActivity;
import pl.quanenex.szczecin.sections.places.PlacesCategoriesActivity;
import pl.quanenex.szczecin.sections.tours.ToursActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void eachTileOpensItsSection() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] tiles = {R.id.home_section_tourist_card, R.id.home_section_events, R.id.home_section_routes,
                R.id.home_section_info, R.id.home_section_places, R.id.home_section_map};
        Class<?>[] sections = {CardActivity.class, EventsActivity.class, ToursActivity.class,
                InfoList.class, PlacesCategoriesActivity.class, PlacesMapActivity.class};
        shadowOf(home).getNextStartedActivity(); // the update screen: this install was never synced
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // Each tap is followed by an idle so the start is recorded. getNextStartedActivity
            // removes the intent, so each assertion sees only the latest start.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(sections[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
