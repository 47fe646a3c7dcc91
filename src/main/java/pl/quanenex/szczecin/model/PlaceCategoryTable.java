/*
 * Maps the "place_category" table: it declares the columns, gives the API address through
 * getApiUrl, turns each downloaded JSON object into a row and reads categories back. While a row
 * is translated, the category icon is also stored as a CategoryImage keyed by its URL. The icon is
 * downloaded and scaled only when no image for that URL is stored yet. Reads go through findAll
 * and findOne, ordered by "position" unless a caller names another column. One shared instance is
 * created lazily by getInstance.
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

public class PlaceCategoryTable extends SelfRefreshDatabaseTable {
    private static PlaceCategoryTable instance;

    public static PlaceCategoryTable getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (instance == null)
            instance = new PlaceCategoryTable();
        return instance;
    }

    @Override
    public PlaceCategory doMakeRow() {
        return new PlaceCategory();
    }

    @Override
    protected void setup() {
        // "id" is the key column. "marker" and "icon_bitmap" are blob columns, and the other
        // columns use DatabaseColumn's default type.
        setName("place_category");
        addKeyColumn(new DatabaseColumn("id"));
        addDataColumn(new DatabaseColumn("position"));
        addDataColumn(new DatabaseColumn("name"));
        addDataColumn(new DatabaseColumn("icon"));
        addDataColumn(new DatabaseColumn("color"));
        addDataColumn(new DatabaseColumn("marker", DatabaseColumn.COLUMN_TYPE_BLOB));
        addDataColumn(new DatabaseColumn("icon_bitmap", DatabaseColumn.COLUMN_TYPE_BLOB));
    }

    @Override
    String getApiUrl(Context context) {
        // Adds "places/category/" to the api_base_url string resource.
        return context.getString(R.string.api_base_url) + "places/category/";
    }

    @Override
    public DatabaseRow translateJSONToDBRow(JSONObject jsonObject, DatabaseTable table) throws JSONException {
        DatabaseRow row = table.doMakeRow();
        for (DatabaseColumn column : table.getColumns()) {
            // The two blob columns are not read from the JSON. Every other column takes the JSON
            // string of the same name, and a missing key makes getString throw JSONException,
            // which ends the translation.
            if(column.getName().equals("marker") || column.getName().equals("icon_bitmap")) {
                continue;
            } else {
                row.setValue(column.getName(), jsonObject.getString(column.getName()));
            }
        }

        // row.map holds the values set above, so "icon" is the URL just read. The icon is fetched
        // only when no CategoryImage has this URL, so an icon shared by several categories is
        // stored once.
        if(getImageForUrl((String) row.map.get("icon")) == null) {
            // insert image too
            try {
                String id = ImageUtil.getImageId((String) row.map.get("icon"));
                // The scaling level comes from PlaceSubCategoryTable, so category and subcategory
                // icons are stored at the same level.
                BitmapDrawable drawable = (BitmapDrawable) ImageUtil.getImageWithScaling(context, id, (String) row.map.get("icon"), PlaceSubCategoryTable.PLACE_CATEGORY_IMAGE_LEVEL);
                CategoryImage image_row = new CategoryImage();
                image_row.setValue("url", (String) row.map.get("icon"));
                image_row.setValue("image", ImageUtil.convertBitmapToByteArray(drawable.getBitmap()));
                image_row.save();
            } catch (Exception e) {
                // Any failure here, in the download, the cast or the save, is printed and
                // swallowed. The category row is still returned, just without a cached image.
                e.printStackTrace();
            }

        }
        return row;
    }

    public ArrayList<PlaceCategory> getCategories() {
        return getCategories("position");
    }

    public ArrayList<PlaceCategory> getCategories(String order_by) {
        ArrayList<PlaceCategory> list = new ArrayList<>();
        DatabaseRow[] array = findAll(order_by);
        for (DatabaseRow category : array) {
            list.add((PlaceCategory) category);
        }
        return list;
    }

    public String getFirstId() {
        // Returns the id of the category with the lowest position, or null when the table has no
        // rows.
        PlaceCategory category = (PlaceCategory)findOne(null, null, "position");
        return category != null ? category.id : null;
    }

    public CategoryImage getImageForUrl(String url) {
        // Looks in the shared CategoryImageTable and returns null when no image is stored for this
        // URL.
        return (CategoryImage) CategoryImageTable.getInstance().findOne("url = ?",
                new String[] { url }, null);
    }
}
