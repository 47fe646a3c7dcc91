/*
 * Declares the local "last_check" table, keyed by name so each name has one timestamp row. Unlike
 * the content tables, it extends DatabaseTable directly and has no remote endpoint.
 */
package pl.quanenex.szczecin.model;

import pl.melteren.android.model.DatabaseColumn;
import pl.melteren.android.model.DatabaseTable;

public class LastCheckTable extends DatabaseTable {
	
	private static LastCheckTable instance; 

	public static LastCheckTable getInstance() {
		if (instance == null) 
			instance = new LastCheckTable();
		return instance; 
	} 

	@Override
	public LastCheck doMakeRow() { 
		return new LastCheck(); 
	}

	@Override 
	protected void setup() { 
		setName("last_check");
		addKeyColumn(new DatabaseColumn("name"));
		addDataColumn(new DatabaseColumn("timestamp"));
	} 

}
