/*
 * Row for the event_month table that links a month key to its previous and next month keys;
 * readMap copies the three strings.
 */
package pl.quanenex.szczecin.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class EventMonth extends DatabaseRow {

	public String current;
	public String previous;
	public String next;

	@Override
	public void readMap(HashMap<String, Object> map) {
		this.current = (String) map.get("current");
		this.previous = (String) map.get("previous");
		this.next = (String) map.get("next");
	}

	@Override
	public EventMonthsTable getTable() {
		return EventMonthsTable.getInstance();
	}

}
