/*
 * Maps the tour_category table and refreshes it from the "tour/category/" API path through
 * SelfRefreshDatabaseTable. During a refresh, translateJSONToDBRow copies each JSON field except
 * icon_bitmap into a TourCategory row. When no CategoryImage exists yet for the icon URL, it
 * downloads that image and stores its bytes in CategoryImageTable. Read helpers return all
 * categories, or just their ids.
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

/**
 * Table of tour categories.
 *
 * @see pl.melteren.android.model.DatabaseTable
 */
public class TourCategoryTable extends  SelfRefreshDatabaseTable {


    /**
     * Shared instance returned by getInstance and by TourCategory.getTable; it is created on the
     * first getInstance call.
     */
    private static TourCategoryTable instance = null;

    public TourCategoryTable(){}

    /**
     * Returns an instance of the Table Model Class.
     *
     * @return
     */
    public static TourCategoryTable getInstance() {
        if(instance == null)
            instance = new TourCategoryTable();

        return instance;
    }


    @Override
    String getApiUrl(Context context) {
        // The base refresh appends the last timestamp to this path, for example the base URL +
        // "tour/category/" + "1" for a first full download.
        return context.getString(R.string.api_base_url) + "tour/category/";
    }

    @Override
    public TourCategory doMakeRow() {
        return new TourCategory();
    }

    @Override
    protected void setup() {
        setName("tour_category");
        addKeyColumn(new DatabaseColumn("id"));
        addDataColumn(new DatabaseColumn("name"));
        addDataColumn(new DatabaseColumn("icon"));
        addDataColumn(new DatabaseColumn("icon_bitmap", DatabaseColumn.COLUMN_TYPE_BLOB));
    }

    @Override
    public DatabaseRow translateJSONToDBRow(JSONObject json_object, DatabaseTable table) throws JSONException {

        //get created row
        DatabaseRow row = table.doMakeRow();

        //add everything except icon_bitmap
        for (DatabaseColumn column : table.getColumns()) {
            // Every other column must be present in the JSON, because getString throws
            // JSONException for a missing key and that aborts the whole refresh.
            if(!column.getName().equals("icon_bitmap"))
                row.setValue(column.getName(), json_object.getString(column.getName()));
        }

        //try to load and cache the icon image if possible
        if(getImageForUrl((String) row.map.get("icon")) == null) {
            // Uses the context field that refreshDataFromAPI sets before it translates rows, so
            // this works only during a refresh.
            try {
                BitmapDrawable image = (BitmapDrawable) ImageUtil.getImage(context,
                        ImageUtil.getImageId((String) row.map.get("icon")), (String) row.map.get("icon"));
                CategoryImage img = new CategoryImage();
                img.setValue("url", (String) row.map.get("icon"));
                img.setValue("image", ImageUtil.convertBitmapToByteArray(image.getBitmap()));
                img.save();
            } catch (Exception e) {
                // Any failure here, including a drawable that is not a BitmapDrawable, is only
                // printed. The row is still returned, and because no CategoryImage was saved, the
                // download is tried again on the next refresh.
                e.printStackTrace();
            }
        }

        return row;
    }

    /**
     * Returns ArrayList containing categories available in app.
     *
     * @return ArrayList containing tour categories.
     */
    public ArrayList<TourCategory> getCategories() {

        ArrayList<TourCategory> categories = new ArrayList<TourCategory>();

        //find categories
        DatabaseRow[] items = findAll();

        for (DatabaseRow item : items) {
            categories.add((TourCategory) item);
        }

        return categories;
    }

    public String[] getCategoryIds() {

        ArrayList<TourCategory> categories = getCategories();

        String[] categories_ids = new String[categories.size()];

        for(int i = 0; i < categories.size(); i++)
        {
            // Ids follow the order of findAll, matching getCategories.
            categories_ids[i] = categories.get(i).id;
        }

        return categories_ids;
    }

    public CategoryImage getImageForUrl(String url)
    {
        // Images are cached by URL, so categories that share an icon URL share one CategoryImage
        // row.
        return (CategoryImage) CategoryImageTable.getInstance().findOne("url = ?", new String[]{url}, null);
    }
}
