/*
 * Maps the "place_subcategory" table: each row holds a parent category_id, a name, an icon URL, an
 * icon blob and an integer sort. JSON translation reads sort from the "position" key and skips
 * icon_bitmap. It stores the icon as a CategoryImage the first time its URL is seen, in the same
 * way as PlaceCategoryTable. The query methods return the subcategories of one category ordered by
 * sort, either as rows or as an array of ids. One shared instance is created lazily by
 * getInstance.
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

public class PlaceSubCategoryTable extends SelfRefreshDatabaseTable {
    private static PlaceSubCategoryTable instance;
    /**
     * Scaling level passed to ImageUtil.getImageWithScaling. PlaceCategoryTable uses it too, so
     * both kinds of icon are stored the same way.
     */
    public static final int PLACE_CATEGORY_IMAGE_LEVEL = 2;

    public static PlaceSubCategoryTable getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (instance == null)
            instance = new PlaceSubCategoryTable();
        return instance;
    }

    @Override
    public PlaceSubCategory doMakeRow() {
        return new PlaceSubCategory();
    }

    @Override
    protected void setup() {
        setName("place_subcategory");
        addKeyColumn(new DatabaseColumn("id"));
        addDataColumn(new DatabaseColumn("category_id"));
        addDataColumn(new DatabaseColumn("name"));
        addDataColumn(new DatabaseColumn("icon"));
        addDataColumn(new DatabaseColumn("icon_bitmap", DatabaseColumn.COLUMN_TYPE_BLOB));
        // sort is declared as an integer column, so the rows can be ordered numerically.
        addDataColumn(new DatabaseColumn("sort", DatabaseColumn.COLUMN_TYPE_INTEGER));
    }

    @Override
    public DatabaseRow translateJSONToDBRow(JSONObject jsonObject, DatabaseTable table) throws JSONException {
        DatabaseRow row = table.doMakeRow();
        for (DatabaseColumn column : table.getColumns()) {
            if("sort".equals(column.getName())) {
                // The JSON "position" value becomes the "sort" column. getInt throws JSONException
                // when the key is missing or the value is not a number.
                row.setValue(column.getName(), jsonObject.getInt("position"));

            } else {
                // icon_bitmap is not read from the JSON. Every other column takes the JSON string
                // of the same name.
                if(column.getName().equals("icon_bitmap")) {
                    continue;
                } else {
                    row.setValue(column.getName(), jsonObject.getString(column.getName()));
                }
            }
        }

        // The icon is downloaded only when no CategoryImage has this URL yet, so an icon shared by
        // subcategories is stored once.
        if(getImageForUrl((String) row.map.get("icon")) == null) {
            // insert image too
            try {
                String id = ImageUtil.getImageId((String) row.map.get("icon"));
                BitmapDrawable drawable = (BitmapDrawable) ImageUtil.getImageWithScaling(context, id, (String) row.map.get("icon"), PLACE_CATEGORY_IMAGE_LEVEL);
                CategoryImage image_row = new CategoryImage();
                image_row.setValue("url", (String) row.map.get("icon"));
                image_row.setValue("image", ImageUtil.convertBitmapToByteArray(drawable.getBitmap()));
                image_row.save();
            } catch (Exception e) {
                // Any failure in the download, the cast or the save is printed and swallowed, so
                // the row is still returned without a cached image.
                e.printStackTrace();
            }

        }

        return row;
    }

    @Override
    String getApiUrl(Context context) {
        // Adds "places/subcategory/" to the api_base_url string resource.
        return context.getString(R.string.api_base_url) + "places/subcategory/";
    }

    public ArrayList<PlaceSubCategory> getSubcategoriesInCategory(PlaceCategory category) {
        // category must not be null, because its id is read directly.
        return getSubcategoriesInCategory(category.id);
    }

    public String[] getSubcategoriesIdsInCategoryId(String category_id) {
        ArrayList<PlaceSubCategory> list = getSubcategoriesInCategory(category_id);
        // The ids follow the list's sort order, and a category with no subcategories gives an
        // empty array.
        String[] sub_categories_id = new String[list.size()];
        for (int i=0;i< list.size();i++) {
            sub_categories_id[i] = list.get(i).id;
        }
        return sub_categories_id;
    }

    public ArrayList<PlaceSubCategory> getSubcategoriesInCategory(String category_id) {
        ArrayList<PlaceSubCategory> list = new ArrayList<>();
        DatabaseRow[] rows =
                this.find("category_id = ?", new String[]{ category_id }, "sort");
        for (DatabaseRow row : rows) {
            list.add((PlaceSubCategory) row);
        }
        return list;
    }

    public CategoryImage getImageForUrl(String url) {
        // Returns null when no image is stored for this URL.
        return (CategoryImage) CategoryImageTable.getInstance().findOne("url = ?",
                new String[] { url }, null);

    }
}
