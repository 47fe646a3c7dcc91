/*
 * Tests the event list: which events of the month it shows, how the category filter narrows them,
 * and that a reused row drops the previous event's place and picture. openEventList is shared with
 * EventInfoTest; it saves the language, builds the list and waits until the loading view is no
 * longer visible. replace edits the stub's JSON files before the list downloads them, and shown
 * waits for a row's picture before the row is checked.
 */
package pl.quanenex.szczecin.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static pl.quanenex.szczecin.StubServerRule.waitUntil;
import static pl.quanenex.szczecin.lists.OldPlacesListsTest.rows;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;
import pl.quanenex.szczecin.model.ImageTable;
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
        // The list downloads in the background and the front view stays visible until it finishes;
        // rows read earlier would be missing.
        waitUntil(() -> loader.getVisibility() != View.VISIBLE);
        return events;
    }

    @Test
    public void listsTheMonthsEventsAndTheCategoryFilterNarrowsThem() throws Exception {
        EventList events = openEventList();
        assertEquals(Arrays.asList("Koncert kameralny", "Wystawa fotografii dawnego Szczecina",
                "Festyn na Jasnych Błoniach", "Koncert na Wałach"), rows(events));

        // The header's right text opens the category filter; its intent is kept so the result can
        // be paired with it later.
        events.findViewById(R.id.content_element_header_right_text_id).performClick();
        Intent intent = shadowOf(events).getNextStartedActivity();
        EventCategoryFilterActivity filter = Robolectric.buildActivity(EventCategoryFilterActivity.class, intent).setup().get();
        RecyclerView recycler = (RecyclerView) filter.findViewById(R.id.events_filter_recycler);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick(); // Festyny (the items are sorted by name)
        // Back press finishes the filter and sets its result; receiveResult then hands that result
        // to the list the way onActivityResult would receive it.
        filter.onBackPressed();
        shadowOf(events).receiveResult(intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen entry removes the festival event and keeps the other three events in their
        // order.
        assertEquals(Arrays.asList("Koncert kameralny", "Wystawa fotografii dawnego Szczecina", "Koncert na Wałach"), rows(events));
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnEvent() throws Exception {
        // the exhibition has neither a place nor a picture
        replace("images.json", "\"parent_id\": \"9003\"", "\"parent_id\": \"0\"");
        // The place is blanked so the exhibition row has empty place text.
        replace("events_list.json", "\"place\": \"Muzeum Narodowe\"", "\"place\": \"\"");
        // The image table is reloaded from the edited file, so the exhibition has no picture
        // before the list opens.
        ImageTable.getInstance().refreshDataFromAPI(RuntimeEnvironment.getApplication());

        ListView list = openEventList().findViewById(R.id.content_element_list_id);
        // The first build has no view to reuse: the concert row gets its place and a downloaded
        // picture, not the default one.
        View row = shown(list, 0, null);
        assertEquals("Filharmonia", ((TextView) row.findViewById(R.id.content_element_list_item_text_id)).getText().toString());
        assertNotEquals(R.drawable.default_szczecin_small, picture(row));
        shown(list, 1, row); // the list reuses the concert's row for the exhibition
        // The same view is passed back as the view to reuse, so the adapter has to clear the place
        // text and fall back to the default picture, or the concert's would stay.
        assertEquals("", ((TextView) row.findViewById(R.id.content_element_list_item_text_id)).getText().toString());
        assertEquals(R.drawable.default_szczecin_small, picture(row));
    }

    private void replace(String dataFile, String text, String by) throws IOException {
        Path file = stub.dataDir.resolve(dataFile);
        // Text replacement over the whole file in UTF-8; every occurrence is replaced, and the
        // file stays the same if the text is absent.
        Files.write(file, new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace(text, by).getBytes(StandardCharsets.UTF_8));
    }

    /** The list's row for that position, once its picture has loaded. */
    private static View shown(ListView list, int position, View reused) throws InterruptedException {
        // getView is called directly, as the ListView would call it with a recycled view; null
        // asks for a fresh row.
        View row = list.getAdapter().getView(position, reused, list);
        View loader = row.findViewById(R.id.image_progress_bar);
        // The picture loads in the background behind a progress bar, so the check waits until the
        // bar is hidden.
        waitUntil(() -> loader.getVisibility() != View.VISIBLE);
        return row;
    }

    private static int picture(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.content_element_list_item_image_id)).getDrawable()).getCreatedFromResId();
    }
}
