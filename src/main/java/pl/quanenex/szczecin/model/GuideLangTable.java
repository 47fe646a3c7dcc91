/*
 * Lazily created singleton for the guide_lang table, which refreshes itself from the API's
 * przewodnik/flag endpoint and stores an id and a lang value for each entry. getLangs returns
 * every stored row cast to GuideLang. No sort column is passed to findAll, so the order is
 * whatever findAll returns.
 */
package pl.quanenex.szczecin.model;

import android.content.Context;

import java.util.ArrayList;

import pl.melteren.android.model.DatabaseColumn;
import pl.melteren.android.model.DatabaseRow;
import pl.quanenex.szczecin.R;

public class GuideLangTable extends SelfRefreshDatabaseTable {

	private static GuideLangTable instance;

	public static GuideLangTable getInstance() {
		if (instance == null)
			instance = new GuideLangTable();
		return instance;
	}

	@Override
	String getApiUrl(Context context) {
		return context.getString(R.string.api_base_url) + "przewodnik/flag/";
	}

	@Override
	public GuideLang doMakeRow() {
		return new GuideLang();
	}

	@Override
	protected void setup() {
		setName("guide_lang");
		addKeyColumn(new DatabaseColumn("id"));
		addDataColumn(new DatabaseColumn("lang"));
	}

	public ArrayList<GuideLang> getLangs() {
		ArrayList<GuideLang> list = new ArrayList<GuideLang>();
		DatabaseRow[] items = findAll();
		for (DatabaseRow item : items) {
			list.add((GuideLang) item);
		}
		return list;
	}

}
