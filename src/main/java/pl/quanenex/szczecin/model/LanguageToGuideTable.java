/*
 * Declares the "language_to_guide" link table that GuideTable fills while translating guides. It
 * points at the same "przewodnik/" endpoint as GuideTable. Its JSON translation copies each column
 * from the key of the same name.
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

public class LanguageToGuideTable extends SelfRefreshDatabaseTable {

	private static LanguageToGuideTable instance;

	public static LanguageToGuideTable getInstance() {
		if (instance == null)
			instance = new LanguageToGuideTable();
		return instance;
	}

	@Override
	String getApiUrl(Context ctx) {
		return ctx.getString(R.string.api_base_url) + "przewodnik/";
	}

	@Override
	public LanguageToGuide doMakeRow() {
		return new LanguageToGuide();
	}

	@Override
	protected void setup() {
		// Only data columns are declared here; unlike the other tables in this package, no key
		// column is added.
		setName("language_to_guide");
		addDataColumn(new DatabaseColumn("language_id"));
		addDataColumn(new DatabaseColumn("guide_id"));
	}

	@Override
	public DatabaseRow translateJSONToDBRow(JSONObject object,
			DatabaseTable dbTable) throws JSONException {
        DatabaseRow dbRow = dbTable.doMakeRow();
		ArrayList<DatabaseColumn> cols = dbTable.getColumns();

		for (DatabaseColumn col : cols) {
			// Expects "language_id" and "guide_id" keys in the object; getString throws
			// JSONException if either is missing.
			dbRow.setValue(col.getName(), object.getString(col.getName()));
		}

		return dbRow;
	}

}
