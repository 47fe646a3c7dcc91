package pl.quanenex.szczecin.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

/**
 * Event category from the events category endpoint. The icon is cached in CategoryImage by its
 * URL.
 */
public class EventCategory extends DatabaseRow {

	public String id;
	public String name;
	public String icon;
	public byte[] icon_bitmap;

	@Override
	public void readMap(HashMap<String, Object> map) {
		id = (String) map.get("id");
		name = (String) map.get("name");
		icon = (String) map.get("icon");
		icon_bitmap = (byte[]) map.get("icon_bitmap");
	}

	@Override
	public EventCategoryTable getTable() {
		return EventCategoryTable.getInstance();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}
}
