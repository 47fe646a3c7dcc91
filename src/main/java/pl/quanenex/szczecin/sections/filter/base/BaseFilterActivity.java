/*
 * Runs a screen where the user picks filters from a list and hands the chosen ids back to the
 * caller. A subclass supplies the items through createFilterItems; onCreate reads the ids already
 * chosen from the FILTER_EXTRA extra, marks the matching items selected and shows them through a
 * FilterAdapter. On back, the adapter's selected ids go into the result intent under the same key.
 * startFilterActivity and getFilterExtra are the caller's side of that exchange.
 */
package pl.quanenex.szczecin.sections.filter.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.sections.BaseActivity;
import pl.quanenex.szczecin.sections.filter.adapter.FilterAdapter;
import pl.quanenex.szczecin.sections.filter.adapter.FilterItem;

public abstract class BaseFilterActivity extends BaseActivity {

    /**
     * Passed to startActivityForResult so the caller's onActivityResult can tell this result
     * apart.
     */
    public static final int FILTERS_REQUEST_CODE = 174;

    public static final String FILTER_EXTRA = "BaseFilterActivity:filter";

    private RecyclerView eventRcyclerView;

    private RecyclerView.LayoutManager layoutManager;

    private FilterAdapter adapter;

    private List<FilterItem> filterItems;
    private List<String> filterSelectedIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_filter);
        super.onCreate(savedInstanceState);
        // The ids must be read before setFilterItemsSelectedState, which looks each item's id up
        // in them, and the items must be marked before buildContent hands them to the adapter.
        getDataFromExtras();
        setTitle(getString(R.string.text_filter));

        filterItems = createFilterItems();
        setFilterItemsSelectedState();
        buildContent();
    }

    private void setFilterItemsSelectedState() {
        for (FilterItem filterItem: filterItems) {
            // For example, extra ids {"2", "5"} over items with ids 1, 2 and 3 select only item 2;
            // id 5 has no item and so drops out of the result.
            filterItem.setSelected(filterSelectedIds.contains(filterItem.getId()));
        }
    }

    private void getDataFromExtras() {
        String[] filters = this.getIntent().getExtras().getStringArray(FILTER_EXTRA);
        if(filters != null) {
            filterSelectedIds = Arrays.asList(filters);
        } else {
            // An absent extra array means nothing starts selected.
            filterSelectedIds = new ArrayList<>();
        }
    }

    private void setHeaderActions(TextView filter) {
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void buildContent() {
        eventRcyclerView = (RecyclerView) findViewById(R.id.events_filter_recycler);

        eventRcyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        eventRcyclerView.setLayoutManager(layoutManager);

        adapter = new FilterAdapter();
        adapter.refresh(filterItems);

        eventRcyclerView.setAdapter(adapter);

    }

    protected abstract List<FilterItem> createFilterItems();

    @Override
    public void onBackPressed() {
        Intent ret = new Intent();
        // The result comes from the adapter's current selection flags, not from the ids the screen
        // was opened with.
        List<String> filterSelectedIds = adapter.getFilterSelectedIds();

        String[] selectedIdsArray = new String[filterSelectedIds.size()];
        selectedIdsArray = filterSelectedIds.toArray(selectedIdsArray);

        ret.putExtra(FILTER_EXTRA, selectedIdsArray);
        Logger.e("Filter"+selectedIdsArray);
        setResult(Activity.RESULT_OK, ret);
        finish();
        super.onBackPressed();
    }

    public static String[] getFilterExtra(@Nullable Bundle extras) {
        if(extras == null) {
            return new String[0];
        }

        return extras.getStringArray(FILTER_EXTRA);
    }

    public static void startFilterActivity(Activity activity, String[] event_filter, Class<? extends BaseFilterActivity> cls) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(FILTER_EXTRA, event_filter);
        activity.startActivityForResult(intent, FILTERS_REQUEST_CODE);
    }

}
