/*
 * Holds one place subcategory: readMap copies the id, the parent category_id, the name, the icon
 * URL, the stored icon bytes and the sort order from a column map. getTable ties the row to
 * PlaceSubCategoryTable.
 */
package pl.quanenex.szczecin.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class PlaceSubCategory extends DatabaseRow  {

    public String id;
    public String category_id;
    public String name;
    public String icon;
    public byte[] icon_bitmap;
    public Integer sort;

    @Override
    public void readMap(HashMap<String, Object> map) {
        id = (String)map.get("id");
        category_id = (String)map.get("category_id");
        name = (String)map.get("name");
        icon = (String)map.get("icon");
        // icon_bitmap is cast to byte[] and is null when the map has no value for it.
        icon_bitmap = (byte[])map.get("icon_bitmap");
        // sort is cast to Integer to match the integer column declared in the table.
        sort = (Integer)map.get("sort");
    }



    @Override
    public PlaceSubCategoryTable getTable() {
        return PlaceSubCategoryTable.getInstance();
    }

    public String getId() {
        return id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public byte[] getIcon_bitmap() {
        return icon_bitmap;
    }

    public Integer getSort() {
        return sort;
    }
 }
