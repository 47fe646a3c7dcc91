package pl.quanenex.szczecin.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

/**
 * One info page from the infos endpoint; content is HTML. sort is read from an integer column.
 */
public class Info extends DatabaseRow {

	public String id;
	public String title;
	public String content;
	public String audio;
	public String video;
	public Integer sort;

	@Override
	public void readMap(HashMap<String, Object> map) {
		id = (String) map.get("id");
		title = (String) map.get("title");
		content = (String) map.get("content");
		audio = (String) map.get("audio");
		video = (String) map.get("video");
		sort = (Integer) map.get("sort");
	}

	@Override
	public InfoTable getTable() {
		return InfoTable.getInstance();
	}

	@Override
	public String toString() {
		return "Info{id='" + id + "', title='" + title + "', sort=" + sort + '}';
	}
}
