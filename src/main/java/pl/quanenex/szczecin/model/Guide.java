/*
 * A guide record kept as a database row: readMap fills its five text fields from a column map,
 * getTable ties it to the shared GuideTable, and getters expose name, email and phone.
 */
package pl.quanenex.szczecin.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

/**
 * One licensed guide from the guide endpoint. jezyki holds the guide's languages as
 * "lang_<id>,...".
 */
public class Guide extends DatabaseRow {

	public String id;
	public String name;
	public String email;
	public String tel;
	public String jezyki;

	@Override
	public void readMap(HashMap<String, Object> map) {
		// A key missing from the map leaves its field null; a value that is not a String makes the
		// cast throw.
		id = (String) map.get("id");
		name = (String) map.get("name");
		email = (String) map.get("email");
		tel = (String) map.get("tel");
		jezyki = (String) map.get("jezyki");
	}

	@Override
	public GuideTable getTable() {
		return GuideTable.getInstance();
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getTel() {
		return tel;
	}
}
