/*
 * Maps the "place" table and answers place queries. JSON translation flattens the tour_id array
 * into one comma-separated string and reads sort from the "order" key. Queries by category go
 * through PlaceSubCategoryTable: category ids lead to subcategory ids, and each subcategory's
 * places (those whose lat is not the text 'null') are appended in sort order. The "closest"
 * variants work out each place's distance from a given point and drop places whose coordinates do
 * not parse. They then sort the list and keep at most CLOSEST_NUMBER places.
 */
package pl.quanenex.szczecin.model;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import pl.melteren.android.model.DatabaseColumn;
import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.model.DatabaseTable;
import pl.quanenex.szczecin.R;

public class PlaceTable extends SelfRefreshDatabaseTable {
    private static PlaceTable instance;
    /**
     * Upper limit on how many places getClosestFromList returns.
     */
    private int CLOSEST_NUMBER = 25; // for geolocation

    public static PlaceTable getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (instance == null)
            instance = new PlaceTable();
        return instance;
    }

    @Override
    public Place doMakeRow() {
        return new Place();
    }

    @Override
    protected void setup() {
        setName("place");
        addKeyColumn(new DatabaseColumn("id"));
        addDataColumn(new DatabaseColumn("title"));
        addDataColumn(new DatabaseColumn("category_id"));
        addDataColumn(new DatabaseColumn("content"));
        addDataColumn(new DatabaseColumn("teaser"));
        addDataColumn(new DatabaseColumn("contact"));
        addDataColumn(new DatabaseColumn("tourist_card"));
        addDataColumn(new DatabaseColumn("phone"));
        addDataColumn(new DatabaseColumn("www_url"));
        addDataColumn(new DatabaseColumn("www"));
        addDataColumn(new DatabaseColumn("audio"));
        addDataColumn(new DatabaseColumn("video"));
        addDataColumn(new DatabaseColumn("lat"));
        addDataColumn(new DatabaseColumn("lng"));
        addDataColumn(new DatabaseColumn("tour_id"));
        addDataColumn(new DatabaseColumn("sort", DatabaseColumn.COLUMN_TYPE_INTEGER));
    }

    @Override
    String getApiUrl(Context context) {
        return context.getString(R.string.api_base_url) + "places/list/";
    }

    @Override
    public DatabaseRow translateJSONToDBRow(JSONObject jsonObject, DatabaseTable table) throws JSONException {
        DatabaseRow row = table.doMakeRow();
        for (DatabaseColumn column : table.getColumns()) {
            if("tour_id".equals(column.getName())) {
                // The array is joined with commas and the last comma is trimmed. For example,
                // ["3","7"] gives "3,7," and then "3,7". An empty array gives "", and a missing
                // key throws JSONException.
                String tours = "";
                for (int i = 0; i < jsonObject.getJSONArray("tour_id").length(); i++) {
                    tours += jsonObject.getJSONArray("tour_id").getString(i) + ",";
                }
                if(tours.length() > 0) {
                    tours = tours.substring(0, tours.length() - 1);
                }
                row.setValue(column.getName(), tours);

            } else if("sort".equals(column.getName())) {
                // The JSON "order" value becomes the integer "sort" column.
                row.setValue(column.getName(), jsonObject.getInt("order"));

            } else {
                // Every other column takes the JSON string of the same name.
                row.setValue(column.getName(), jsonObject.getString(column.getName()));
            }
        }
        return row;
    }



    public ArrayList<Place> getPlacesInCategory(PlaceCategory category) {
        return getPlacesInCategory(category.id);
    }

    public ArrayList<Place> getPlacesInCategory(String category_id) {
        DatabaseRow[] subcategories =
                PlaceSubCategoryTable.getInstance()
                        .find("category_id = ?", new String[]{category_id}, "name");
        return getPlacesInSubcategories(subcategories);
    }

    public ArrayList<Place> getPlacesInCategories(String[] categories) {
        ArrayList<Place> categories_list;
        if (categories.length == 0)
            categories_list = getPlacesInSubcategories(categories);
        else {
            String where = "";
            // Adds "category_id = ? OR " once for each id and then cuts off the last 4 characters,
            // " OR ". For example, two ids give "category_id = ? OR category_id = ?", with the ids
            // bound as arguments.
            for (int i=0;i < categories.length;i++) {
                where += "category_id = ? OR ";
            }
            where = where.substring(0, where.length()-4);

            DatabaseRow[] rows =
                    PlaceSubCategoryTable.getInstance()
                            .find(where, categories, null);
            String[] subcategories = new String[rows.length];
            for (int i=0;i<rows.length;i++) {
                subcategories[i] = ((PlaceSubCategory)rows[i]).id;
            }
            categories_list = getPlacesInSubcategories(subcategories);
        }
        return categories_list;
    }

    public ArrayList<Place> getPlacesInSubcategory(String subcategory_id) {
        ArrayList<Place> list = new ArrayList<>();
        DatabaseRow[] rows =
                find("category_id = ? AND lat <> 'null'", new String[]{ subcategory_id }, "sort");
        for (DatabaseRow row : rows) {
            list.add((Place)row);
        }
        return list;
    }



    public ArrayList<Place> getPlacesInSubcategories(DatabaseRow[] subcategories) {
        String[] sub_ids = new String[subcategories.length];
        for (int i = 0; i < subcategories.length; i++) {
            // Each row is cast to PlaceSubCategory to read its id.
            sub_ids[i] = ((PlaceSubCategory) subcategories[i]).id;
        }
        return getPlacesInSubcategories(sub_ids);
    }

    public ArrayList<Place> getPlacesInSubcategories(String[] subcategories) {
        ArrayList<Place> list = new ArrayList<>();
        // The place lists are joined in array order. A repeated id adds its places again.
        for (int i = 0; i < subcategories.length; i++) {
            list.addAll(getPlacesInSubcategory(subcategories[i]));
        }
        return list;
    }

    public ArrayList<Place> getPlacesInSubcategories(String[] subcategory_filter,String[] sub_categories) {
        // sub_categories is used only when subcategory_filter is empty.
        ArrayList<Place> list = new ArrayList<>();
        // A non-empty filter is used even when it names subcategories that are not in
        // sub_categories.
        if(subcategory_filter.length == 0) {
            for (int i= 0; i < sub_categories.length; i++) {
                list.addAll(getPlacesInSubcategory(sub_categories[i]));
            }
        } else {
            for (int i= 0; i < subcategory_filter.length; i++) {
                list.addAll(getPlacesInSubcategory(subcategory_filter[i]));
            }
        }
        return list;
    }

    public Place findPlaceById(String id) {
        return (Place)findOne("id = ?", new String[]{id}, null);
    }

    public ArrayList<Place> getClosestPlacesInCategory(String category_id, double mylat, double mylng) {
        // Uses the name-ordered subcategory lookup, then ranks the result by distance.
        ArrayList<Place> list = getPlacesInCategory(category_id);
        return getClosestFromList(list, mylat, mylng);
    }

    public ArrayList<Place> getClosestPlacesInCategories(String[] categories, double mylat, double mylng) {
        ArrayList<Place> list = new ArrayList<>();
        for (String category : categories) {
            list.addAll(getPlacesInCategory(category));
        }
        return  getClosestFromList(list, mylat, mylng);
    }

    public ArrayList<Place> getClosestPlacesInSubcategories(DatabaseRow[] subcategories, double mylat, double mylng) {
        ArrayList<Place> list = getPlacesInSubcategories(subcategories);
        return getClosestFromList(list, mylat, mylng);
    }

    private ArrayList<Place> getClosestFromList(ArrayList<Place> list, double mylat, double mylng) {
        // calculate distances, for short lists too, so every list comes nearest first
        if (!list.isEmpty()) {
            ArrayList<Place> toDelete = new ArrayList<>();
            for (Place place : list) {
                // Location.distanceBetween writes the distance in metres into results[0].
                float[] results = {0};
                try {
                    // Text that is not a number, such as "null", makes parseDouble throw
                    // NumberFormatException, and the place is marked for removal.
                    double lat = Double.parseDouble(place.lat);
                    double lng = Double.parseDouble(place.lng);
                    Location.distanceBetween(mylat, mylng, lat, lng, results);
                    place.distance = results[0];
                } catch(NumberFormatException e) {
                    // this place has no valid coordinates
                    toDelete.add(place);
                }
            }
            // Places are removed after the loop, because removing them while iterating the same
            // list would throw ConcurrentModificationException.
            for (Place d : toDelete) {
                list.remove(d);
            }

            // sort ascending
            Collections.sort(list);

            // cut off the places above the CLOSEST_NUMBER
            ArrayList<Place> result_list = new ArrayList<>();
            // Keeps the first CLOSEST_NUMBER places after sorting. For example, 40 valid places
            // give the 25 nearest, and 10 give all 10.
            for (Place p : list) {
                if (result_list.size() >= CLOSEST_NUMBER)
                    break;
                result_list.add(p);
            }
            list = result_list;
        }
        return list;
    }

    public Place getPlaceForId(String place_id) {
        // Runs the same query as findPlaceById, but on the shared instance.
        return (Place) getInstance().findOne("id = ?", new String[]{place_id}, null);
    }
}
