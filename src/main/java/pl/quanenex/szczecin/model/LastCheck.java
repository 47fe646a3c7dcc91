/*
 * One row of the "last_check" table, holding a timestamp string under a name.
 */
package pl.quanenex.szczecin.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class LastCheck extends DatabaseRow {

	public String name;
	public String timestamp;
	
	@Override
	public void readMap(HashMap<String, Object> properties) {
		name = (String) properties.get("name");
		timestamp = (String) properties.get("timestamp");
	}   

	@Override
	public LastCheckTable getTable() { 
		return LastCheckTable.getInstance(); 
	}
}
