/*
 * Mirrors guide records from the remote "przewodnik/" endpoint into the local "guide" table, keyed
 * by id. While each JSON guide is turned into a row, its links in LanguageToGuideTable are
 * rebuilt, and its languages are stored in the row as one comma-joined string of "lang_"-prefixed
 * ids. getGuidesInLangs reads those link rows back to find guides by language. delete also clears
 * link rows, using the same arguments as the guide delete.
 */
package pl.quanenex.szczecin.model;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.melteren.android.model.DatabaseColumn;
import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.model.DatabaseTable;
import pl.quanenex.szczecin.R;

public class GuideTable extends SelfRefreshDatabaseTable {

	private static GuideTable instance;

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static GuideTable getInstance() {
		if (instance == null)
			instance = new GuideTable();
		return instance;
	}

	@Override
	String getApiUrl(Context ctx) {
		return ctx.getString(R.string.api_base_url) + "przewodnik/";
	}

	@Override
	public Guide doMakeRow() {
		return new Guide();
	}

	@Override
	protected void setup() {
		setName("guide");
		addKeyColumn(new DatabaseColumn("id"));
		addDataColumn(new DatabaseColumn("name"));
		addDataColumn(new DatabaseColumn("email"));
		addDataColumn(new DatabaseColumn("tel"));
		addDataColumn(new DatabaseColumn("jezyki"));
	}

	@Override
	public DatabaseRow translateJSONToDBRow(JSONObject object,
			DatabaseTable dbTable) throws JSONException {
		DatabaseRow dbRow = dbTable.doMakeRow();
		ArrayList<DatabaseColumn> cols = dbTable.getColumns();

		for (DatabaseColumn col : cols) {
			// The "jezyki" column is built from a JSON array rather than copied as a string. For
			// ["pl","en"] the loop yields "lang_pl,lang_en,", the trailing comma is cut, and two
			// link rows are saved. An empty array stores "" because the trim only runs when
			// something was appended.
			if("jezyki".equals(col.getName())) {
				String langs = "";
				String guide_id = object.getString("id");
				// Old links for this guide are removed before new ones are added, so refreshing a
				// guide replaces its languages instead of duplicating them; a missing "id" makes
				// getString throw JSONException here.
				LanguageToGuide.removeLanguagesForGuide(new String[] { guide_id});
				JSONArray langsArray = object.getJSONArray("jezyki");
				int langs_length = langsArray.length();
				for (int j = 0; j < langs_length; j++) {
					String language = langsArray.getString(j);
					langs += "lang_" + language + ",";
					
					LanguageToGuide.addLanguageForGuide(guide_id, language);
				}
				if(langs.length() > 0)
					langs = langs.substring(0, langs.length() - 1);
				dbRow.setValue(col.getName(), langs);
			} else {
				dbRow.setValue(col.getName(), object.getString(col.getName()));
			}
		}

		return dbRow;
	}

	@Override
	public String getLastTimestamp() {
		// While the link table is empty, "1" is returned in place of the stored timestamp, so the
		// refresh does not start from the saved point and guides coming back through
		// translateJSONToDBRow recreate their language links.
		if(LanguageToGuideTable.getInstance().findAll().length > 0) {
			return super.getLastTimestamp();
		} else {
			return "1";
		}
	}

	public ArrayList<Guide> getGuidesInLangs(String[] langsIds) {
		ArrayList<Guide> guides;
		
		// A null or empty language list gives an empty result without querying.
		if(langsIds != null && langsIds.length > 0) {
			guides = new ArrayList<Guide>();
			
			// Builds one placeholder per language id, for example three ids give "language_id in
			// (?,?,?)".
			String where = "language_id in (";
			for (String str : langsIds) {
				where += "?,";
			}
			
			where = where.substring(0, where.length() - 1);
			where += ")";
			
			DatabaseRow[] languages = LanguageToGuideTable.getInstance().find(where, langsIds, null);
			ArrayList<String> guidesIds = new ArrayList<String>();
			for (DatabaseRow dbr : languages) {
				LanguageToGuide ltg = (LanguageToGuide)dbr;
				
				// A guide with several matching languages has several link rows, so ids are kept
				// unique before the second query.
				if(!guidesIds.contains(ltg.guide_id))
					guidesIds.add(ltg.guide_id);
			}

			if (! guidesIds.isEmpty()) {
				where = "id in (";
				for (String str : guidesIds) {
					where += "?,";
				}

				where = where.substring(0, where.length() - 1);
				where += ")";

				// The array is reused to hold the matching guide rows, ordered by name.
				languages = getInstance().find(where, guidesIds.toArray(new String[guidesIds.size()]), "name");
			} else {
				// No link rows matched, so no guide query is run.
				return new ArrayList<Guide>();
			}

			for (DatabaseRow dbr : languages) {
				guides.add((Guide)dbr);
			}
		} else {
			guides = new ArrayList<Guide>();
		}
		return guides;
	}
	
	@Override
	public int delete(String where, String[] whereArgs) {
		int deleted = super.delete(where, whereArgs);
		// Every where argument is treated as a guide id, so this override only removes the right
		// links when the guide delete is filtered by ids, one per placeholder.
		LanguageToGuide.removeLanguagesForGuide(whereArgs);
		return deleted;
	}

}
