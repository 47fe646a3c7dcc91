/*
 * Robolectric tests of the events screen against the stub server. They cover the month tabs in a
 * pager, each page's fragment loading its month's events, the detail screen, row rebinding, the
 * category filter and turning the phone. Tests that fix the Joda clock or rewrite the stub's data
 * file do so before building the activity, and the clock is restored in finally. loadedList is the
 * shared wait: it polls until a page's fragment exists, has a view and has hidden its progress
 * bar. It then returns the list, whose adapter ids turns into event ids. chooseInFilter plays the
 * filter round trip by building the filter activity from the started intent and handing its result
 * back.
 */
package pl.quanenex.szczecin.sections.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.StubServerRule;
import pl.quanenex.szczecin.model.CategoryImageTable;
import pl.quanenex.szczecin.sections.event.EventDetailsActivity;
import pl.quanenex.szczecin.sections.filter.events.EventCategoryFilterActivity;

@RunWith(RobolectricTestRunner.class)
public class EventsActivityTest {

    @Rule public StubServerRule stub = new StubServerRule();

    /**
     * Expected months and event times are computed in this zone: the current month for the
     * offsets, and 19:00 on the 3rd for the detail test.
     */
    private static final ZoneId WARSAW = ZoneId.of("Europe/Warsaw");

    /** The stub data's events by month offset from the current month (-1..2), in start order. */
    private static final List<List<String>> EVENTS_BY_OFFSET = Arrays.asList(Arrays.asList("9001"),
            Arrays.asList("9002", "9003", "9004", "9005"), Arrays.asList("9006", "9007", "9008"),
            Arrays.asList("9009", "9010"));

    @Test
    public void eachMonthTabListsThatMonthsEventsFromTheServer() throws Exception {
        // The device's clock says January, so every month of the year gets a tab; the server dates
        // its events from the real current month.
        DateTimeUtils.setCurrentMillisFixed(new DateTime().withDayOfYear(1).withMillisOfDay(12 * 3600 * 1000).getMillis());
        try {
            EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
            // The fixed clock puts the device in January, so there are twelve tabs and the first
            // is labelled January. new DateTime() also reads the fixed Joda clock, which keeps the
            // same year.
            assertEquals(12, events.tabs.getTabCount());
            assertEquals("January " + new DateTime().getYear(), events.tabs.getTabAt(0).getText().toString());
            // java.time ignores Joda's fixed clock, so this is the real current month, the one the
            // server dates its events from.
            int currentMonth = YearMonth.now(WARSAW).getMonthValue();
            for (int page = 0; page < 12; page++) {
                events.pager.setCurrentItem(page);
                // Page 0 is January. For example, when the real month is May (5), page 3 gives
                // offset -1 and expects ["9001"], page 4 gives 0 and expects the four ids, and
                // page 7 gives 3 and expects an empty list.
                int offset = page + 1 - currentMonth;
                List<String> expected = offset >= -1 && offset <= 2 ? EVENTS_BY_OFFSET.get(offset + 1) : new ArrayList<>();
                assertEquals(expected, ids(loadedList(events, page)));
            }
        } finally {
            // Restores the system clock so later tests see real time again.
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    @Test
    public void tappingAnEventOpensItsDetails() throws Exception {
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        RecyclerView list = loadedList(events, 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(events).getNextStartedActivity();

        Activity activity = Robolectric.buildActivity(EventDetailsActivity.class, details).setup().get();
        // The expected start is built in Warsaw time and moved into the JVM's default zone,
        // because the asserted date and hour strings are formatted there.
        ZonedDateTime start = YearMonth.now(WARSAW).atDay(3).atTime(19, 0).atZone(WARSAW)
                .withZoneSameInstant(ZoneId.systemDefault());
        assertEquals("Koncert kameralny", text(activity, R.id.event_title));
        assertEquals(start.format(DateTimeFormatter.ofPattern("dd MMMM yyyy")), text(activity, R.id.info_date));
        assertEquals(start.format(DateTimeFormatter.ofPattern("HH:mm")), text(activity, R.id.info_hour));
        assertEquals("Filharmonia", text(activity, R.id.place_txt));
        assertEquals("Koncert kameralny. Wstęp wolny.", text(activity, R.id.event_details_content));
    }

    @Test
    public void aRowReusedForAnEventWithoutImageShowsNoImage() throws Exception {
        // The stub data is synced in before the screen is built, so the first two events have the
        // items this test swaps.
        stub.syncAll();
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        RecyclerView list = loadedList(events, 0);
        EventsRecyclerAdapter adapter = (EventsRecyclerAdapter) list.getAdapter();
        EventItemViewHolder row = (EventItemViewHolder) list.findViewHolderForAdapterPosition(0);
        String image = adapter.getItem(0).getImage().getImageURL();
        // The drawee controller's string form contains the URL it loads, which is how the test
        // tells which image a row shows.
        assertTrue(String.valueOf(row.eventImage.getController()).contains(image));

        // Rebinding row 0's holder to an item with a null image is a recycled row. The earlier
        // event's image must not stay in it.
        adapter.setItems(Arrays.asList(adapter.getItem(0), new EventItem(adapter.getItem(1).getEvent(), null)));
        adapter.onBindViewHolder(row, 1);
        assertFalse(String.valueOf(row.eventImage.getController()).contains(image));
    }

    @Test
    public void categoryFilterLeavesOnlyThatCategorysEvents() throws Exception {
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        loadedList(events, 0);

        chooseInFilter(events, "Wystawy");
        // Only event 9003 of the current month belongs to that category.
        assertEquals(Arrays.asList("9003"), ids(loadedList(events, 0)));

        // Sport has no event this month: no row of another category stays, the empty text shows.
        chooseInFilter(events, "Wystawy", "Sport");
        assertEquals(new ArrayList<String>(), ids(loadedList(events, 0)));
        // With no rows left, the page's fragment must show its empty-list view.
        assertEquals(View.VISIBLE, fragment(events, 0).getView().findViewById(R.id.events_empty_list).getVisibility());
    }

    @Test
    public void turningThePhoneKeepsTheChosenCategoryListedAndChosen() throws Exception {
        ActivityController<EventsActivity> controller = Robolectric.buildActivity(EventsActivity.class).setup();
        loadedList(controller.get(), 0);
        chooseInFilter(controller.get(), "Wystawy");

        RuntimeEnvironment.setQualifiers("+land");
        // The landscape qualifier plus configurationChange repeats a rotation. controller.get() is
        // read again afterwards, since the controller may then hold a new instance.
        controller.configurationChange(
                new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        EventsActivity events = controller.get();
        assertEquals(Arrays.asList("9003"), ids(loadedList(events, 0)));
        events.findViewById(R.id.toolbar_filter).performClick();
        // The filter request from the rotated screen must still carry exactly one chosen category.
        assertEquals(1, shadowOf(events).getNextStartedActivity()
                .getStringArrayExtra(EventCategoryFilterActivity.FILTER_EXTRA).length);
    }

    @Test
    public void turningThePhoneWhileTheIconsLoadKeepsEveryCategoryInTheFilter() throws Exception {
        // the category icons come over a phone's network, where an interrupted request fails
        System.setProperty("java.protocol.handler.pkgs", "pl.quanenex.szczecin");
        // Icon URLs in the stub's category file are rewritten to the phone scheme, so they go
        // through the phone Handler. That handler delays each request and throws when its thread
        // is interrupted.
        Path categories = stub.dataDir.resolve("events_category.json");
        String phoneUrl = stub.server.baseUrl().replace("http:", "phone:");
        Files.writeString(categories, Files.readString(categories).replace("\"/img/", "\"" + phoneUrl + "/img/"));
        ActivityController<EventsActivity> controller = Robolectric.buildActivity(EventsActivity.class).setup();
        // Waits until at least one category icon has been stored, so the rotation below happens
        // while icons are being fetched.
        StubServerRule.waitUntil(() -> CategoryImageTable.getInstance().findAll().length > 0);

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(
                new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        EventsActivity events = controller.get();
        loadedList(events, 0);
        events.findViewById(R.id.toolbar_filter).performClick();
        Activity filter = Robolectric.buildActivity(EventCategoryFilterActivity.class,
                shadowOf(events).getNextStartedActivity()).setup().get();
        // All four categories must still be listed in the filter after the rotation.
        assertEquals(4, ((RecyclerView) filter.findViewById(R.id.events_filter_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void aCategoryWhoseIconCannotBeFetchedStaysInTheFilter() throws Exception {
        Path categories = stub.dataDir.resolve("events_category.json");
        // One category's icon path is replaced, so its icon cannot be fetched. The category must
        // still appear among the four rows.
        Files.writeString(categories, Files.readString(categories).replace("/img/ev_festival.png", "/img/missing.png"));
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        loadedList(events, 0);
        events.findViewById(R.id.toolbar_filter).performClick();
        Activity filter = Robolectric.buildActivity(EventCategoryFilterActivity.class,
                shadowOf(events).getNextStartedActivity()).setup().get();
        assertEquals(4, ((RecyclerView) filter.findViewById(R.id.events_filter_recycler)).getAdapter().getItemCount());
    }

    /** Opens the filter from the toolbar, taps the named rows and goes back with the result. */
    private static void chooseInFilter(EventsActivity events, String... names) throws Exception {
        events.findViewById(R.id.toolbar_filter).performClick();
        Intent request = shadowOf(events).getNextStartedActivity();
        assertEquals(EventCategoryFilterActivity.class.getName(), request.getComponent().getClassName());
        Activity filter = Robolectric.buildActivity(EventCategoryFilterActivity.class, request).setup().get();
        RecyclerView rows = (RecyclerView) filter.findViewById(R.id.events_filter_recycler);
        for (String name : names) {
            // Only rows that are laid out as children are searched. A name that matches no row is
            // passed over without failing.
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (name.equals(((TextView) row.findViewById(R.id.filter_text)).getText().toString())) {
                    row.performClick();
                }
            }
        }
        // Pressing back sets the filter's result, and receiveResult hands it to the events screen
        // as onActivityResult.
        filter.onBackPressed();
        shadowOf(events).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    /**
     * Looks the fragment up by the tag from EventsPagerAdapter.makeFragmentName, and returns null
     * until that page's fragment has been added.
     */
    private static Fragment fragment(EventsActivity events, int page) {
        return events.getSupportFragmentManager().findFragmentByTag(
                EventsPagerAdapter.makeFragmentName(R.id.events_view_pager, page));
    }

    /** The page's list once its fragment has fetched its month from the server. */
    private static RecyclerView loadedList(EventsActivity events, int page) throws Exception {
        // The three conditions run in order, so a missing fragment or view stops the check before
        // it reaches the progress bar.
        StubServerRule.waitUntil(() -> fragment(events, page) != null && fragment(events, page).getView() != null
                && fragment(events, page).getView().findViewById(R.id.events_progress_bar).getVisibility() == View.GONE);
        return (RecyclerView) fragment(events, page).getView().findViewById(R.id.events_recycler);
    }

    private static List<String> ids(RecyclerView list) {
        // Ids come from the adapter rather than the laid-out rows, so events scrolled out of view
        // are counted too.
        EventsRecyclerAdapter adapter = (EventsRecyclerAdapter) list.getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ids.add(adapter.getItem(i).getEvent().getId());
        }
        return ids;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
