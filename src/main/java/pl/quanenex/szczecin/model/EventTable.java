/*
 * Singleton table of events that refreshes one month at a time from the API's events/list
 * endpoint. The month field selects the month to fetch: it starts as the current month, and
 * refreshDataForMonthYear replaces it. A refresh requests changes since the stored timestamp and
 * records the month's neighbours in EventMonthsTable. It then replaces returned events tagged with
 * the month keys, deletes the listed ids and saves the new timestamp. The query methods read
 * events back by month and category, ordered by start.
 */
package pl.quanenex.szczecin.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.melteren.android.json.BasicJsonReader;
import pl.melteren.android.model.DatabaseColumn;
import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.util.Utils;
import pl.quanenex.szczecin.R;

public class EventTable extends SelfRefreshDatabaseTable {

	private static EventTable instance;

	/**
	 * Month key: two-digit month followed by the year. It forms part of the request URL and is
	 * stored on every fetched event.
	 */
	private String month;
	/**
	 * Neighbour month keys from the last response, with dashes stripped. They are written to the
	 * EventMonth row and to every event saved in that refresh.
	 */
	private String next_month;
	private String previous_month;

	public static EventTable getInstance() {
		if (instance == null)
			instance = new EventTable();
		return instance;
	}

	public EventTable() {
		// Calendar.MONTH is zero-based, hence the +1. Months 1 to 9 get a leading zero, so month 3
		// gives "03" followed by the year, the same width as months 10 to 12.
		int month_number = Calendar.getInstance().get(Calendar.MONTH) + 1;
		String month;
		if (month_number < 10) {
			month = "0" + month_number + "";
		} else {
			month = month_number + "";
		}
		String year = Calendar.getInstance().get(Calendar.YEAR) + "";
		this.month = month + year;
	}

	@Override
	String getApiUrl(Context context) {
		// The path ends with the month key and a slash; refreshDataFromAPI appends the last
		// timestamp after it.
		return context.getString(R.string.api_base_url) + "events/list/" + month + "/";
	}

	@Override
	public Event doMakeRow() {
		return new Event();
	}

	@Override
	protected void setup() {
		setName("event");
		addKeyColumn(new DatabaseColumn("id"));
		addDataColumn(new DatabaseColumn("title"));
		addDataColumn(new DatabaseColumn("category_id"));
		addDataColumn(new DatabaseColumn("content"));
		addDataColumn(new DatabaseColumn("start"));
		addDataColumn(new DatabaseColumn("www_url"));
		addDataColumn(new DatabaseColumn("www"));
		addDataColumn(new DatabaseColumn("place"));
		addDataColumn(new DatabaseColumn("lat"));
		addDataColumn(new DatabaseColumn("lng"));
		addDataColumn(new DatabaseColumn("month"));
		addDataColumn(new DatabaseColumn("next_month"));
		addDataColumn(new DatabaseColumn("previous_month"));
	}

	@Override
	public void refreshDataFromAPI(Context context) throws JSONException {
		// Going offline fails fast with a JSONException, so callers handle it the same way as a
		// bad response.
		if (!Utils.isOnline(context)) {
			throw new JSONException("No Internet Connection");
		}
		
		String source_url = getApiUrl(context) + getLastTimestamp();
		
		JSONObject json = BasicJsonReader.getJsonFrom(source_url);
		JSONArray data = null;
		JSONArray deleted = null;

		// data and deleted are optional in the response. time, next_month and previous_month are
		// required: getString throws if one is missing, and nothing has been written at that
		// point.
		if (json.has("data")) {
			data = json.getJSONArray("data");
		}

		if (json.has("deleted")) {
			deleted = json.getJSONArray("deleted");
		}
		String timestamp = json.getString("time");
		next_month = json.getString("next_month").replace("-", "");
		previous_month = json.getString("previous_month").replace("-", "");

		// update the current month entry
		saveEventMonth();

		if (data != null && data.length() > 0) {
			JSONObject json_event;
			for (int i = 0; i < data.length(); i++) {
				json_event = data.getJSONObject(i);

				// Each event is tagged with the month being fetched and its neighbours;
				// getEventsInMonth later filters on that month value.
				json_event.put("month", month);
				json_event.put("next_month", next_month);
				json_event.put("previous_month", previous_month);

				String id = json_event.getString("id");
				// Deleting by id before saving means an event sent again in a later refresh
				// replaces its old row.
				delete("id = ?", new String[] { id });

				DatabaseRow row = translateJSONToDBRow(json_event, this);
				row.save();
			}
		}

		// Deletions run after updates, so an id that appears in both lists ends up deleted.
		if (deleted != null && deleted.length() > 0) {
			JSONObject json_deleted;
			for (int i = 0; i < deleted.length(); i++) {
				json_deleted = deleted.getJSONObject(i);
				String id = json_deleted.getString("id");
				delete("id = ?", new String[] { id });
			}
		}
		// The timestamp is saved only after all writes finish. An exception earlier leaves the old
		// timestamp, so the next refresh asks for the same changes again.
		saveCurrentTimestamp(timestamp);
	}

	/**
	 * Upserts the EventMonth row for this.month. An existing row keeps its key, and only its
	 * previous and next values are overwritten.
	 */
	private void saveEventMonth() {
		EventMonth em = (EventMonth) EventMonthsTable.getInstance().findOne("current = ?", new String[] { this.month }, null);
		if (em == null) {
			em = new EventMonth();
			em.setValue("current", this.month);
		}
		em.setValue("previous", previous_month);
		em.setValue("next", next_month);
		em.save();
	}

	/**
	 * Changes the table's month for good, so later refreshDataFromAPI calls also target this
	 * month. JSON and connection errors are printed and swallowed.
	 */
	public void refreshDataForMonthYear(Context context, String month) {
		this.month = month;
		try {
			this.refreshDataFromAPI(context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public ArrayList<Event> getEventsInMonth(String month) {
		return translateToArray(find("month = ?", new String[] { month }, "start"));
	}

	/**
	 * Ordered by start within the single category.
	 */
	public ArrayList<Event> getEventsInMonthInCategory(String month, String category_id) {
		return translateToArray(find("month = ? AND category_id = ?", new String[] { month, category_id }, "start"));
	}

	public ArrayList<Event> getEventsInMonthInCategory(String month, EventCategory category) {
		return getEventsInMonthInCategory(month, category.id);
	}

	/**
	 * Concatenates the per-category results. The combined list is grouped by category in array
	 * order and sorted by start only within each group; an empty array gives an empty list.
	 */
	public ArrayList<Event> getEventsInMonthInCategories(String month, EventCategory[] categories) {
		ArrayList<Event> list = new ArrayList<Event>();
		for (EventCategory event_category : categories) {
			list.addAll(getEventsInMonthInCategory(month, event_category));
		}
		return list;
	}

	/**
	 * Same concatenation as the EventCategory overload, but driven by raw category ids.
	 */
	public ArrayList<Event> getEventsInMonthInCategories(String month, String[] categories) {
		ArrayList<Event> list = new ArrayList<Event>();
		for (String event_category : categories) {
			list.addAll(getEventsInMonthInCategory(month, event_category));
		}
		return list;
	}

	private ArrayList<Event> translateToArray(DatabaseRow[] items) {
		ArrayList<Event> list = new ArrayList<Event>();
		for (DatabaseRow item : items) {
			list.add((Event) item);
		}
		return list;
	}

}
