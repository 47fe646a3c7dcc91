/*
 * Lazily created singleton for the event_month table, keyed by the current month string with
 * previous and next as data columns. EventTable writes to it on each refresh.
 */
package pl.quanenex.szczecin.model;

import pl.melteren.android.model.DatabaseColumn;
import pl.melteren.android.model.DatabaseTable;

public class EventMonthsTable extends DatabaseTable {

	private static EventMonthsTable instance;

	public static EventMonthsTable getInstance() {
		if (instance == null)
			instance = new EventMonthsTable();
		return instance;
	}

	@Override
	public EventMonth doMakeRow() {
		return new EventMonth();
	}

	@Override
	protected void setup() {
		setName("event_month");
		addKeyColumn(new DatabaseColumn("current"));
		addDataColumn(new DatabaseColumn("previous"));
		addDataColumn(new DatabaseColumn("next"));
	}

}
