/*
 * Lazily created singleton for the "category_images" table, which caches icon bytes in a BLOB
 * column keyed by URL. The adapter translators and EventCategoryTable read icons from it.
 */
package pl.quanenex.szczecin.model;

import pl.melteren.android.model.DatabaseColumn;
import pl.melteren.android.model.DatabaseTable;

public class CategoryImageTable extends DatabaseTable {
	
	static private CategoryImageTable instance;
	
	public static CategoryImageTable getInstance() {
		if(instance == null) instance = new CategoryImageTable();
		return instance;
	}

	@Override
	public CategoryImage doMakeRow() {
		return new CategoryImage();
	}

	@Override
	protected void setup() {
		setName("category_images");
		addKeyColumn(new DatabaseColumn("url"));
		addDataColumn(new DatabaseColumn("image", DatabaseColumn.COLUMN_TYPE_BLOB));
	}
	
	/**
	 * Exact match on the url key. The callers shown treat a null result as an icon that is not
	 * cached.
	 */
	public CategoryImage getImageForUrl(String url){
		return (CategoryImage) findOne("url = ?", new String[] {url}, null);
	}

}
