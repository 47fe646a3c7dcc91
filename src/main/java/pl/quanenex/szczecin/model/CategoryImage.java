/*
 * Row object for the category_images table that pairs an icon URL with its image bytes; readMap
 * fills both fields from a column map.
 */
package pl.quanenex.szczecin.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class CategoryImage extends DatabaseRow {
	
	public String url;
	public byte[] image;
	
	public CategoryImage(){
		
	}
	
	public void readMap(HashMap<String, Object> map){
		this.url = (String) map.get("url");
		this.image = (byte[]) map.get("image");
	}

	@Override
	public CategoryImageTable getTable() {
		return CategoryImageTable.getInstance();
	}

}
