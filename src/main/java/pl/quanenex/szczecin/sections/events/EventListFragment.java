/*
 * Shows the events of one month as a list, one fragment per pager page. newInstance stores the
 * page position. onCreateView binds the views, sets up the adapter, derives the month string from
 * today's month plus that position and starts RefreshEventsTask. The task downloads the categories
 * on its first successful run and each month's events once, then rebuilds the rows on the main
 * thread from the local tables, limited by category. refreshListWithNewFilters rebuilds the rows
 * again without downloading when the saved filter changes.
 */
package pl.quanenex.szczecin.sections.events;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONException;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.model.Event;
import pl.quanenex.szczecin.model.EventCategoryTable;
import pl.quanenex.szczecin.model.EventTable;
import pl.quanenex.szczecin.model.Image;
import pl.quanenex.szczecin.model.ImageTable;
import pl.quanenex.szczecin.sections.event.EventDetailsActivity;
import pl.quanenex.szczecin.sections.filter.events.FiltersPersistance;

/**
 * EventListFragment is a container for displaying EventItems in a list
 */

public class EventListFragment extends Fragment implements EventItemClickListener {

    @BindView(R.id.events_recycler) RecyclerView eventsRecyclerView;
    @BindView(R.id.events_progress_bar) ProgressBar eventsProgressBar;
    @BindView(R.id.events_empty_list) TextView eventsEmptyListText;

    private EventsRecyclerAdapter eventsRecyclerAdapter;
    private RefreshEventsTask refreshEventsTask;

    /**
     * Rows handed to the adapter, refilled in place by each rebuild.
     */
    ArrayList<EventItem> items = new ArrayList<>();
    /**
     * Months this fragment instance has already downloaded; if a new view is made for the same
     * instance, it skips the download and the progress bar.
     */
    private ArrayList<String> monthsUpdated = new ArrayList<>();

    /**
     * Two-digit month followed by the year, set in setCurrentMonth; empty until then.
     */
    private String currentMonth = "";
    /**
     * Category ids the list is limited to, as chosen in loadEventFilters.
     */
    private String[] eventFilter;

    private int position;
    public static final String POSITION = "EventListFragment:POSITION";

    /**
     * Stays true until the category download succeeds, so a failed run retries it the next time
     * the task runs.
     */
    private boolean firstUpdate = true;

    /**
     * Newly created method returning initialised EventListFragment with additional information about current position in ViewPager
     *
     * @param position position of the page in ViewPager
     * @return newly created Fragment
     */
    public static Fragment newInstance(int position) {
        EventListFragment eventListFragment = new EventListFragment();
        Bundle b = new Bundle();
        b.putInt(POSITION, position);
        eventListFragment.setArguments(b);
        return eventListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance.
        position = getArguments().getInt(POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_list, container, false);
        ButterKnife.bind(this, view);

        setupRecycler();
        // Must run before the task starts, because the task reads currentMonth.
        setCurrentMonth();
        refreshEventsTask = new RefreshEventsTask();
        refreshEventsTask.execute();
        return view;
    }



    /**
     * Initialise adapter for RecycleView in a fragment view
     */
    private void setupRecycler() {

        LinearLayoutManager lm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        eventsRecyclerView.setLayoutManager(lm);

        eventsRecyclerAdapter = new EventsRecyclerAdapter(this);
        eventsRecyclerView.setAdapter(eventsRecyclerAdapter);

        items.clear();
    }

    private class RefreshEventsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before the background work; the bar appears only when a
            // download will happen.
            if (!monthsUpdated.contains(currentMonth))
                eventsProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // doInBackground runs off the main thread and updates firstUpdate, eventFilter and
            // monthsUpdated from there.
            if(firstUpdate) {
                try {
                    EventCategoryTable.getInstance().refreshDataFromAPI(getActivity());
                    firstUpdate = false;
                    // Filters are loaded again after the categories arrive, because with no saved
                    // filter they fall back to all category ids, which the first load may not yet
                    // have had.
                    eventFilter = loadEventFilters();
                } catch (JSONException e) {
                    // On a parse failure firstUpdate stays true, and the month's events are still
                    // fetched below.
                    e.printStackTrace();
                }
            }
            if (!monthsUpdated.contains(currentMonth)) {
                EventTable.getInstance().refreshDataForMonthYear(getActivity(), currentMonth);
                // Recorded after the download returns, so each month is fetched once per fragment
                // instance.
                monthsUpdated.add(currentMonth);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A cancelled task or a fragment no longer attached to an activity leaves the views
            // alone.
            if (!isCancelled() && getActivity() != null) {
                eventsProgressBar.setVisibility(View.GONE);
                listOfEventsRefresh();
            }
        }
    }

    /**
     * Set string indicating current month which will be created form current month + position in view pager
     */
    private void setCurrentMonth() {

        DateTime dt = new DateTime();
        // The pager gives positions 0 to pageCount - 1, so month plus position never passes 12;
        // e.g. month 4 at position 2 gives "06" plus the year, and month 9 at position 3 gives
        // "12" plus the year.
        String currentMonthInt = String.valueOf(dt.getMonthOfYear() + position);
        String currentYearInt = String.valueOf(dt.getYear());

        if (dt.getMonthOfYear() + position < 10)
            currentMonth = String.format("0%s%s", currentMonthInt, currentYearInt);
        else
            currentMonth = String.format("%s%s", currentMonthInt, currentYearInt);

        // The filter is loaded here too, so the list can be built before the task's download
        // finishes.
        eventFilter = loadEventFilters();
        Logger.e("currentMonth: %s", currentMonth);
        Logger.e("eventFilter: %s", eventFilter);
    }

    /**
     * A saved filter wins; an empty one means every category id in the category table.
     */
    private String[] loadEventFilters() {
        String[] eventCategoryFilters = FiltersPersistance.getEventCategoryFilters();
        if (eventCategoryFilters.length == 0) {
            eventCategoryFilters = EventCategoryTable.getInstance().getCategoriesIds();
        }
        return eventCategoryFilters;
    }

    /**
     * Refresh fragment RecyclerView/list with all events
     */
    private void listOfEventsRefresh() {
        // Only events of this month in the filtered categories, sorted by Event's own ordering.
        List<Event> events = EventTable.getInstance().getEventsInMonthInCategories(currentMonth, eventFilter);
        Collections.sort(events);
        items.clear();

        for (Event e : events) {
            // Takes one image whose parent_id is the event's id; it is null when there is none,
            // and the row then shows no image.
            Image image = (Image) ImageTable.getInstance().findOne("parent_id = ?", new String[]{e.id}, null);
            items.add(new EventItem(e, image));
        }

        // The rows are always replaced, so a filter that matches nothing leaves no rows of other
        // categories; the empty-list text shows only while there are no events.
        eventsEmptyListText.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
        eventsRecyclerAdapter.setItems(items);
    }

    @Override
    public void onEventItemClicked(EventItem eventItem) {
        //Start intent to detailed view of a specific event
        EventDetailsActivity.start(getContext(), eventItem.getEvent().getId());
    }

    @Override
    public void onDetach() {
        if (refreshEventsTask != null) {
            // Cancelling makes onPostExecute skip its view updates. A refresh under way is not
            // interrupted: a download broken off would leave its category without an icon.
            refreshEventsTask.cancel(false);
        }
        super.onDetach();

    }

    /**
     * Called by the pager adapter after the activity saves a new filter; it re-reads the filter
     * and rebuilds from local data on the caller's thread, with no download.
     */
    public void refreshListWithNewFilters() {
        eventFilter = loadEventFilters();
        listOfEventsRefresh();
    }
}
