/*
 * Row for the guide_lang table that holds a language entry's id and lang string; readMap copies
 * both from the column map.
 */
package pl.quanenex.szczecin.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class GuideLang extends DatabaseRow {

	public String id;
	public String lang;

	public void readMap(HashMap<String, Object> map) {
		this.id = (String) map.get("id");
		this.lang = (String) map.get("lang");
	}

	@Override
	public GuideLangTable getTable() {
		return GuideLangTable.getInstance();
	}

	public String getId() {
		return id;
	}

	public String getLang() {
		return lang;
	}
}
