/*
 * Lists the events of one month, filtered by event category ids, with arrows to the previous and
 * next month and a filter screen. Each RefreshData run fetches the categories once and each
 * month's events once in the background. Then, on the UI thread, it rebuilds the list from the
 * local EventTable, updates the month label and reads the neighbour months from EventMonthsTable
 * to show or hide the arrows. Months are keyed as MMYYYY strings. A result from the filter screen
 * replaces event_filter and reloads the list from local data without fetching.
 */
package pl.quanenex.szczecin.lists;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONException;

import pl.melteren.android.layout.HQSAddOns;
import pl.melteren.android.layout.HQSContentElements;
import pl.melteren.android.layout.HQSListAdapter;
import pl.melteren.android.layout.HQSListData;
import pl.quanenex.szczecin.AppActivity;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.addons.AddOns;
import pl.quanenex.szczecin.addons.ContentElements;
import pl.quanenex.szczecin.info.EventInfo;
import pl.quanenex.szczecin.model.Event;
import pl.quanenex.szczecin.model.EventCategoryTable;
import pl.quanenex.szczecin.model.EventMonth;
import pl.quanenex.szczecin.model.EventMonthsTable;
import pl.quanenex.szczecin.model.EventTable;
import pl.quanenex.szczecin.model.Image;
import pl.quanenex.szczecin.model.ImageTable;
import pl.quanenex.szczecin.sections.filter.events.EventCategoryFilterActivity;

/**
 * Class that defines screen that show event list with options of changing
 * months and filtering it's.
 */
public class EventList extends AppActivity {
    private ListView list;
    private ArrayList<HQSListData> list_data = new ArrayList<>();
    private HQSListAdapter list_adapter;

    /**
     * MMYYYY key, e.g. month 3 gives "03" followed by the four-digit year; its first two
     * characters name the month resource.
     */
    private String current_month = "";
    /**
     * An empty string means there is no neighbour month; its arrow is hidden and clicks on it are
     * ignored.
     */
    private String prev_month = "";
    private String next_month = "";
    /**
     * Months already fetched by this screen; they are not fetched again and show no loader.
     */
    private ArrayList<String> months_updated = new ArrayList<>();
    /**
     * Cleared only after a category fetch succeeds, so after a JSONException the fetch is tried
     * again on the next refresh.
     */
    private boolean first_update = true;
    /**
     * Selected category ids; starts as every category known locally.
     */
    private String[] event_filter;
    /**
     * Set to this; passed to AddOns to show or hide the no-events text.
     */
    private Activity context;

    public static void start(Context context) {
        Intent starter = new Intent(context, EventList.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new RefreshData().execute();
    }

    @Override
    protected void thingToDoBeforeLayoutBuild() {
        this.context = this;
        super.thingToDoBeforeLayoutBuild();
        setUseMenu(false);

        // Month key in MMYYYY form
        Calendar cal = Calendar.getInstance();
        // Zero-pads one-digit months so the key is always two digits then the year.
        if (cal.get(Calendar.MONTH) + 1 < 10) {
            current_month += "0";
        }
        current_month += cal.get(Calendar.MONTH) + 1;
        current_month += cal.get(Calendar.YEAR);

        // Every locally known category is selected until the filter screen returns a choice.
        event_filter = EventCategoryTable.getInstance().getCategoriesIds();
    }

    @Override
    protected void buildHeader() {
        HQSAddOns.setHeaderTitle(hqs_main_header_and_menu,
                getString(R.string.menu_text_pos_5), AddOns.getTextFontBold());
        HQSAddOns.setHeaderRightText(
                hqs_main_header_and_menu,
                getResources().getString(R.string.text_filter),
                AddOns.getTextFontBold());

        // The right header text works as the filter button.
        setHeaderActions(HQSAddOns.getHeaderRightText(hqs_main_header_and_menu));
    }

    @Override
    protected void buildContent() {
        hqs_main_content.removeAllViews();
        // The no-events message goes into the header area; listOfEventsRefresh shows or hides it.
        ContentElements.getNoEvents(this, hqs_main_header_and_menu);
        // The full-screen loader lives in hqs_front; RefreshData shows and hides it.
        HQSContentElements.addAndGetBigLoader(this, hqs_front);
        // On the first build prev_month and next_month are still empty; RefreshData fills them
        // later.
        ContentElements.addMonthChanger(this, hqs_main_content, prev_month, current_month, next_month);
        setMonthChangerListeners();
        // Needs current_month, which is set in thingToDoBeforeLayoutBuild.
        monthChangerTextRefresh();
        list = HQSContentElements.addAndGetList(this, hqs_main_content);

        // The adapter holds list_data itself, so the list is changed in place and never replaced.
        list_adapter = new HQSListAdapter(this, list_data);
        list_adapter.setListItemLayout(R.layout.eventlist_list_item);
        list_adapter.useTitle(true);
        list_adapter.useText(true);
        list_adapter.useImage(true, R.drawable.default_szczecin_small);
        list_adapter.useDate(true);
        list_adapter.setFont(AddOns.getTextFont());
        list_adapter.setTitleFont(AddOns.getTextFontBold());
        list.setAdapter(list_adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EventList.this, EventInfo.class);
                // position indexes list_data, which holds the events in sorted order.
                intent.putExtra("event_id", list_data.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void setMonthChangerListeners() {
        final View prev = ContentElements.getPrevMonthChanger(this, hqs_main_content);
        final View next = ContentElements.getNextMonthChanger(this, hqs_main_content);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String month = "";
                // The month is picked by which view was clicked; an empty neighbour leaves month
                // empty and nothing happens.
                if (v == prev) {
                    month = prev_month;
                } else if (v == next) {
                    month = next_month;
                }
                if (!month.equals("")) {
                    // Set before the task starts, so onPreExecute and doInBackground see the new
                    // month.
                    current_month = month;
                    new RefreshData().execute();
                }
            }
        };

        prev.setOnClickListener(listener);
        next.setOnClickListener(listener);
    }

    private void monthChangerTextRefresh() {
        // Looks up a string resource by name, e.g. key "03…" gives "month_03".
        String month_name = getResources().getString(
                getResources().getIdentifier("month_"
                        + current_month.substring(0, 2), "string",
                        "pl.quanenex.szczecin"));
        // substring(2) is the year part of the key.
        String tv_month = month_name + " " + current_month.substring(2);
        TextView tv = (TextView) findViewById(R.id.content_element_month_cur_id);
        tv.setText(tv_month);
        tv.setTypeface(AddOns.getTextFontBold());
    }

    private ArrayList<HQSListData> translateEvents(ArrayList<Event> events) {
        ArrayList<HQSListData> data = new ArrayList<HQSListData>();
        for (Event event : events) {
            HQSListData row = new HQSListData();
            row.setId(event.id);
            row.setTitle(event.title);
            row.setText(event.place);
            row.setDate(event.getFormatedDateAndTime());
            // The first Image whose parent_id is the event id; with none, the adapter's default
            // picture is used.
            Image pi = (Image) ImageTable.getInstance().findOne("parent_id = ?", new String[]{event.id}, null);
            if (pi != null) {
                row.setImageUrl(pi.image);
            }
            data.add(row);
        }
        return data;
    }

    /**
     * Hides the arrow of a missing neighbour; INVISIBLE keeps its space so the month label does
     * not move.
     */
    private void setArrowsState() {
        ImageView l_arr = (ImageView) findViewById(R.id.content_element_month_prev_id);
        ImageView r_arr = (ImageView) findViewById(R.id.content_element_month_next_id);
        if (prev_month.equals("")) {
            l_arr.setVisibility(View.INVISIBLE);
        } else {
            l_arr.setVisibility(View.VISIBLE);
        }
        if (next_month.equals("")) {
            r_arr.setVisibility(View.INVISIBLE);
        } else {
            r_arr.setVisibility(View.VISIBLE);
        }
    }

    private void setHeaderActions(TextView filter) {
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current ids to the filter screen.
                EventCategoryFilterActivity.startFilterActivity(EventList.this, event_filter, EventCategoryFilterActivity.class);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result is read as the new set of category ids.
        event_filter = EventCategoryFilterActivity.getFilterExtra(data.getExtras());
        listOfEventsRefresh();
    }

    /**
     * Rebuilds the rows from the local table only; it makes no network call.
     */
    private void listOfEventsRefresh() {
        ArrayList<Event> events = EventTable.getInstance().getEventsInMonthInCategories(current_month, event_filter);
        // Sorted by Event's natural ordering before turning into rows.
        Collections.sort(events);
        // clear and addAll keep the same list object the adapter uses.
        list_data.clear();
        list_data.addAll(translateEvents(events));

        if (list_data.isEmpty()) {
            AddOns.showEventNoEventText(context);
        } else {
            AddOns.hideEventNoEventText(context);
        }

        list_adapter.notifyDataSetChanged();
    }

    /**
     * Network refreshes run in doInBackground; every view change happens in onPreExecute and
     * onPostExecute.
     */
    private class RefreshData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader is shown only for a month that still has to be fetched.
            if (!months_updated.contains(current_month)) {
                hqs_front.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (first_update) {
                try {
                    EventCategoryTable.getInstance().refreshDataFromAPI(EventList.this);
                    first_update = false;
                    // After a successful fetch, the filter is reset to all categories.
                    event_filter = EventCategoryTable.getInstance().getCategoriesIds();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!months_updated.contains(current_month)) {
                EventTable.getInstance().refreshDataForMonthYear(EventList.this, current_month);
                // Recorded after the fetch, so later visits to this month skip it.
                months_updated.add(current_month);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            listOfEventsRefresh();
            monthChangerTextRefresh();
            // The row keyed by this month gives its neighbours; with no row, both arrows are
            // hidden.
            EventMonth em = (EventMonth) EventMonthsTable.getInstance().findOne("current = ?", new String[]{current_month}, null);
            if (em != null) {
                prev_month = em.previous;
                next_month = em.next;
            } else {
                prev_month = "";
                next_month = "";
            }
            setArrowsState();
            // Hidden in every case, even if it was never shown.
            hqs_front.setVisibility(View.INVISIBLE);
        }
    }
}
