/*
 * Mirrors info articles from the remote "infos/" endpoint into the local "info" table, keyed by
 * id. The table is read back either as a whole list ordered by the integer sort column, or as one
 * article by its id.
 */
package pl.quanenex.szczecin.model;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pl.melteren.android.model.DatabaseColumn;
import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.model.DatabaseTable;
import pl.quanenex.szczecin.R;

public class InfoTable extends SelfRefreshDatabaseTable {
	private static InfoTable instance;

	public static InfoTable getInstance() {
		if (instance == null)
			instance = new InfoTable();
		return instance;
	}

	@Override
	String getApiUrl(Context ctx) {
		return ctx.getString(R.string.api_base_url) + "infos/";
	}

	@Override
	public Info doMakeRow() {
		return new Info();
	}

	@Override
	protected void setup() {
		setName("info");
		addKeyColumn(new DatabaseColumn("id"));

		addDataColumn(new DatabaseColumn("title"));
		addDataColumn(new DatabaseColumn("content"));
        addDataColumn(new DatabaseColumn("audio"));
        addDataColumn(new DatabaseColumn("video"));
		// Declared as an integer column so ordering by sort is numeric, putting 2 before 10.
		addDataColumn(new DatabaseColumn("sort", DatabaseColumn.COLUMN_TYPE_INTEGER));
	}

	@Override
	public DatabaseRow translateJSONToDBRow(JSONObject object,
			DatabaseTable dbTable) throws JSONException {
		DatabaseRow dbRow = dbTable.doMakeRow();
		ArrayList<DatabaseColumn> cols = dbTable.getColumns();

		for (DatabaseColumn col : cols) {
			if(col.getName().equals("sort")){
				// The JSON field "order" fills the "sort" column, and getInt throws JSONException
				// if it is missing or not numeric; the other columns come from same-named string
				// keys.
				dbRow.setValue(col.getName(), object.getInt("order"));
			} else {
				dbRow.setValue(col.getName(), object.getString(col.getName()));
			}
		}

		return dbRow;
	}

	public ArrayList<Info> getInfo() {
		ArrayList<Info> list = new ArrayList<Info>();
		// Passes "sort" as the ordering, so the list follows the server-given order values.
		DatabaseRow[] rows = this.findAll("sort");

		for (DatabaseRow row : rows) {
			list.add((Info)row);
		}
		
		return list;
	}

    public Info getInfoForId(String id) {
        return (Info) findOne("id = ?", new String[]{id} ,null);
    }
}
