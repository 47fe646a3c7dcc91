/*
 * Holds one place category row read from a column map, including two byte-array fields. Its places
 * come from PlaceTable, and its image from CategoryImageTable, matched by the icon URL. The
 * getters and setters only touch the in-memory fields.
 */
package pl.quanenex.szczecin.model;

import java.util.ArrayList;
import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class PlaceCategory extends DatabaseRow {

	public String id;
	public String position;
	public String name;
	public String icon;
	public String color;
	/**
	 * marker and icon_bitmap are read as raw byte arrays from the map rather than strings.
	 */
	public byte[] marker;
    public byte[] icon_bitmap;

	@Override
	public void readMap(HashMap<String, Object> properties) {
		id = (String) properties.get("id");
		// position is kept as a String, so comparing two values orders them as text, where "10"
		// comes before "9".
		position = (String) properties.get("position");
		name = (String) properties.get("name");
		icon = (String) properties.get("icon");
        color = (String) properties.get("color");
		marker = (byte[]) properties.get("marker");
        icon_bitmap = (byte[]) properties.get("icon_bitmap");
	}

	@Override
	public PlaceCategoryTable getTable() {
		return PlaceCategoryTable.getInstance();
	}

    public ArrayList<Place> getPlaces() {
        // Delegates to PlaceTable, passing this category.
        return PlaceTable.getInstance().getPlacesInCategory(this);
    }

    public CategoryImage getImage() {
        // Finds the cached image whose url equals this category's icon string.
        return (CategoryImage)CategoryImageTable.getInstance()
				.findOne("url = ?", new String[] { icon }, null);
    }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "PlaceCategory{" +
				"id='" + id + '\'' +
				", position='" + position + '\'' +
				", name='" + name + '\'' +
				", icon='" + icon + '\'' +
				", color='" + color + '\'' +
				'}';
	}
}
