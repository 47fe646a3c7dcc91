/*
 * Singleton table for event categories that refreshes itself from the API's events/category
 * endpoint. When each JSON category is turned into a row, its icon is also fetched and its bytes
 * stored in CategoryImageTable under the icon URL, unless that URL is already cached. Later icon
 * lookups then read the stored bytes. getCategories returns rows ordered by name, and
 * getCategoriesIds gives their ids in that same order.
 */
package pl.quanenex.szczecin.model;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pl.melteren.android.model.DatabaseColumn;
import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.model.DatabaseTable;
import pl.melteren.android.util.ImageUtil;
import pl.quanenex.szczecin.R;

public class EventCategoryTable extends SelfRefreshDatabaseTable {

	private static EventCategoryTable instance;

	public static EventCategoryTable getInstance() {
		if (instance == null)
			instance = new EventCategoryTable();
		return instance;
	}

	@Override
	String getApiUrl(Context context) {
		return context.getString(R.string.api_base_url) + "events/category/";
	}

	@Override
	public EventCategory doMakeRow() {
		return new EventCategory();
	}

	@Override
	protected void setup() {
		setName("event_category");
		addKeyColumn(new DatabaseColumn("id"));
		addDataColumn(new DatabaseColumn("name"));
		addDataColumn(new DatabaseColumn("icon"));
		addDataColumn(new DatabaseColumn("icon_bitmap", DatabaseColumn.COLUMN_TYPE_BLOB));
	}

	@Override
	public DatabaseRow translateJSONToDBRow(JSONObject json, DatabaseTable table) throws JSONException {
		DatabaseRow row = table.doMakeRow();
		for (DatabaseColumn column : table.getColumns()) {
			if(!column.getName().equals("icon_bitmap")){
				row.setValue(column.getName(), json.getString(column.getName()));
			}
		}
		if(getImageForUrl((String) row.map.get("icon")) == null){
			try {
				BitmapDrawable icon = (BitmapDrawable) ImageUtil.getImage(context, ImageUtil.getImageId((String) row.map.get("icon")), (String) row.map.get("icon"));
				CategoryImage image = new CategoryImage();
				image.setValue("url", (String) row.map.get("icon"));
				image.setValue("image", ImageUtil.convertBitmapToByteArray(icon.getBitmap()));
				image.save();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return row;
	}

	public ArrayList<EventCategory> getCategories() {
		ArrayList<EventCategory> list = new ArrayList<EventCategory>();
		// Sorted by name through findAll's order argument.
		DatabaseRow[] items = findAll("name");
		for (DatabaseRow item : items) {
			list.add((EventCategory) item);
		}
		return list;
	}
	
	public String[] getCategoriesIds(){
		ArrayList<EventCategory> list = this.getCategories();
		String[] ids = new String[list.size()];
		for(int i = 0; i < list.size(); i++){
			ids[i] = list.get(i).id;
		}
		return ids;
	}

	public CategoryImage getImageForUrl(String url) {
		return CategoryImageTable.getInstance().getImageForUrl(url);
	}

}
