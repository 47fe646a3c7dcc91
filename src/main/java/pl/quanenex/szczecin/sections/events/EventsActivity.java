/*
 * Hosts the month pages of the event list, with a filter button in the toolbar. onCreate builds
 * the pager and its tabs, clears the saved category filter on a fresh launch and keeps a copy of
 * it. The filter button opens the filter screen with that copy. A returned selection is saved, and
 * each page fragment that exists reloads with it; the selected tab survives recreation.
 */
package pl.quanenex.szczecin.sections.events;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.sections.BaseActivity;
import pl.quanenex.szczecin.sections.filter.events.EventCategoryFilterActivity;
import pl.quanenex.szczecin.sections.filter.events.FiltersPersistance;

public class EventsActivity extends BaseActivity {

    @BindView(R.id.events_tab_layout) TabLayout tabs;
    @BindView(R.id.events_view_pager) ViewPager pager;

    @BindView(R.id.toolbar_filter) ImageView toolbarFilter;
    /**
     * Bundle key for the selected tab.
     */
    public static String POSITION = "EventsActivity:POSITION";
    /**
     * Copy of the current category filter; it is passed to the filter screen and replaced by that
     * screen's result.
     */
    private String[] eventFilter;
    private EventsPagerAdapter adapter;

    public static void start(Context context) {
        Intent starter = new Intent(context, EventsActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so it exists when the base class's
        // onCreate runs.
        setContentView(R.layout.activity_events);
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.events));

        setToolbarFilter(true);
        setToolbarListener();

        setupViewPager();

        // Every launch of this screen starts unfiltered; a screen recreated, e.g. by turning the
        // phone, keeps its filter. Fragments read the saved filter, so clearing it makes them
        // show all categories.
        if (savedInstanceState == null) FiltersPersistance.clearEventsCategoryFilters();
        // Read after the clear, so on a fresh launch it holds the cleared filter.
        eventFilter = FiltersPersistance.getEventCategoryFilters();
    }

    private void setupViewPager() {
        adapter = new EventsPagerAdapter(getSupportFragmentManager(), getResources());
        pager.setAdapter(adapter);

        tabs.setupWithViewPager(pager);
    }

    public void setToolbarListener() {
        toolbarFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the filter screen with the current selection; its answer comes back
                // through onActivityResult.
                EventCategoryFilterActivity.startFilterActivity(EventsActivity.this, eventFilter, EventCategoryFilterActivity.class);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked, so any result that carries data is read as a
        // filter.
        super.onActivityResult(requestCode, resultCode, data);

        // No result data, e.g. the filter screen was left without a selection
        if (data == null) {
            return;
        }
        eventFilter = EventCategoryFilterActivity.getFilterExtra(data.getExtras());
        listOfEventsRefresh(eventFilter);
    }

    private void listOfEventsRefresh(String[] eventFilter) {
        // Saved first, because the page fragments read the saved filter, not this array.
        FiltersPersistance.saveEventCategoryFilters(eventFilter);
        adapter.forceFilterFragmentRefresh(pager, getSupportFragmentManager());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The selected tab is restored in onRestoreInstanceState.
        outState.putInt(POSITION, tabs.getSelectedTabPosition());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs only when there is saved state, after onCreate has already built the pager.
        pager.setCurrentItem(savedInstanceState.getInt(POSITION));
    }
}
