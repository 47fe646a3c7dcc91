package pl.quanenex.szczecin.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static pl.quanenex.szczecin.StubServerRule.waitUntil;
import static pl.quanenex.szczecin.lists.OldPlacesListsTest.rows;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;
import pl.quanenex.szczecin.sections.filter.events.EventCategoryFilterActivity;
import pl.quanenex.szczecin.utils.LangUtils;

@RunWith(RobolectricTestRunner.class)
public class OldEventListTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The event list of the current month, once its download has finished. */
    public static EventList openEventList() throws Exception {
        LangUtils.saveCurrentLanguage(RuntimeEnvironment.getApplication());
        EventList events = Robolectric.buildActivity(EventList.class).setup().get();
        View loader = events.findViewById(R.id.main_front_id);
        waitUntil(() -> loader.getVisibility() != View.VISIBLE);
        return events;
    }

    @Test
    public void listsTheMonthsEventsAndTheCategoryFilterNarrowsThem() throws Exception {
        EventList events = openEventList();
        assertEquals(Arrays.asList("Koncert kameralny", "Wystawa fotografii dawnego Szczecina",
                "Festyn na Jasnych Błoniach", "Koncert na Wałach"), rows(events));

        events.findViewById(R.id.content_element_header_right_text_id).performClick();
        Intent intent = shadowOf(events).getNextStartedActivity();
        EventCategoryFilterActivity filter = Robolectric.buildActivity(EventCategoryFilterActivity.class, intent).setup().get();
        RecyclerView recycler = (RecyclerView) filter.findViewById(R.id.events_filter_recycler);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick(); // Festyny (the items are sorted by name)
        filter.onBackPressed();
        shadowOf(events).receiveResult(intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Koncert kameralny", "Wystawa fotografii dawnego Szczecina", "Koncert na Wałach"), rows(events));
    }
}
