/*
 * Checks the event detail screen reached from the event list: its title, the calendar intent from
 * its add button and the map intent from its place button. The list is opened through
 * OldEventListTest's helper, its first row is clicked, and the detail activity is built from the
 * intent that was started. Expected times and coordinates are read from the stored event row, so
 * the checks follow whatever the stub data holds.
 */
package pl.quanenex.szczecin.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;
import pl.quanenex.szczecin.lists.EventList;
import pl.quanenex.szczecin.lists.OldEventListTest;
import pl.quanenex.szczecin.maps.RouteMapActivity;
import pl.quanenex.szczecin.model.Event;
import pl.quanenex.szczecin.model.EventTable;

@RunWith(RobolectricTestRunner.class)
public class EventInfoTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void rowOpensTheEventWhichGoesToTheCalendarAndShowsItsPlace() throws Exception {
        // openEventList returns only after the download has finished, so row 0 exists when it is
        // clicked.
        EventList events = OldEventListTest.openEventList();
        ((ListView) events.findViewById(R.id.content_element_list_id)).performItemClick(null, 0, 0);
        EventInfo screen = Robolectric.buildActivity(EventInfo.class, shadowOf(events).getNextStartedActivity()).setup().get();
        // The stored row supplies the expected start time and latitude.
        Event event = (Event) EventTable.getInstance().findOne("id = ?", new String[]{"9002"}, null);
        assertEquals("Koncert kameralny", ((TextView) screen.findViewById(R.id.content_element_event_bottom_title)).getText().toString());

        screen.findViewById(R.id.content_element_event_add_to_calendar_id).performClick();
        Intent calendar = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("Koncert kameralny", calendar.getStringExtra("title"));
        // start is stored as a count of seconds in text form, while the calendar's beginTime extra
        // is in milliseconds, hence the factor 1000.
        assertEquals(Long.parseLong(event.start) * 1000, calendar.getLongExtra("beginTime", 0));

        screen.findViewById(R.id.content_element_event_show_place_id).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(RouteMapActivity.class.getName(), map.getComponent().getClassName());
        // The map receives the latitude as the same string the event row holds, not as a number.
        assertEquals(event.lat, map.getStringExtra("latitude"));
    }
}
