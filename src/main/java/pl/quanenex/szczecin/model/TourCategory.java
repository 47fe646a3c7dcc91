/*
 * Holds one tour_category row: id, name, an icon URL and an icon_bitmap blob, all read by readMap.
 * getTable binds the row to the TourCategoryTable singleton.
 */
package pl.quanenex.szczecin.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

/**
 * Tourcategory object, corresponds to tour_category table in databases and represents tour category.
 *
 * @see pl.melteren.android.model.DatabaseRow
 */
public class TourCategory extends DatabaseRow {

    public String id;
    public String name;
    public String icon;
    public byte[] icon_bitmap;


    @Override
    public void readMap(HashMap<String, Object> row_map) {
        this.id = (String) row_map.get("id");
        this.name = (String) row_map.get("name");
        this.icon = (String) row_map.get("icon");
		// Cast to byte[] because the column is a BLOB. TourCategoryTable.translateJSONToDBRow
		// never sets this column from the API.
		this.icon_bitmap = (byte[]) row_map.get("icon_bitmap");
    }

    @Override
    public TourCategoryTable getTable() {
        return TourCategoryTable.getInstance();
    }
}
