/*
 * Mirrors image records from the remote "images/" endpoint into the local "place_image" table,
 * keyed by id. Each image points at its owner through parent_id. Both lookup methods return an
 * owner's images with the main one first.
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

public class ImageTable extends SelfRefreshDatabaseTable {

	private static ImageTable instance;

	public static ImageTable getInstance() {
		if (instance == null)
			instance = new ImageTable();
		return instance;
	}

	@Override
	String getApiUrl(Context ctx) {
		return ctx.getString(R.string.api_base_url) + "images/";
	}

	@Override
	public Image doMakeRow() {
		return new Image();
	}

	@Override
	protected void setup() {
		setName("place_image");
		addKeyColumn(new DatabaseColumn("id"));
		addDataColumn(new DatabaseColumn("parent_id"));
		addDataColumn(new DatabaseColumn("name"));
		addDataColumn(new DatabaseColumn("type"));
		addDataColumn(new DatabaseColumn("is_main"));
		addDataColumn(new DatabaseColumn("image"));
	}

	@Override
	public DatabaseRow translateJSONToDBRow(JSONObject object,
			DatabaseTable dbTable) throws JSONException {
		DatabaseRow dbRow = dbTable.doMakeRow();
		ArrayList<DatabaseColumn> cols = dbTable.getColumns();

		for (DatabaseColumn col : cols) {
			// The JSON key "isMain" feeds the "is_main" column; every other column is read from
			// the JSON key of the same name, and a missing key makes getString throw
			// JSONException.
			if (col.getName().equals("is_main")) {
				dbRow.setValue(col.getName(), object.getString("isMain"));
			} else {
				dbRow.setValue(col.getName(), object.getString(col.getName()));
			}
		}

		return dbRow;
	}

	public ArrayList<Image> getImagesForPlaceInfo(String id) {
		ArrayList<Image> result = new ArrayList<>();
		// Ordering by "is_main desc" puts rows holding "true" before "false", because 't' sorts
		// after 'f'.
		DatabaseRow[] images = getInstance().find("parent_id = ?", new String[]{id}, "is_main desc");
		for (DatabaseRow dbRow : images) {
			result.add((Image) dbRow);
		}
		return result;
	}

	/**
	 * Runs the same parent_id query as getImagesForPlaceInfo, so events and places share one image
	 * table and are told apart only by their ids.
	 */
	public ArrayList<Image> getImagesForEvent(String id) {
		ArrayList<Image> result = new ArrayList<>();
		DatabaseRow[] images = getInstance().find("parent_id = ?", new String[]{id}, "is_main desc");
		for (DatabaseRow dbRow : images) {
			result.add((Image) dbRow);
		}
		return result;
	}

}
