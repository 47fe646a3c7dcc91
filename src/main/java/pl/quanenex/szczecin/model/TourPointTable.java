package pl.quanenex.szczecin.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import pl.melteren.android.model.DatabaseColumn;
import pl.melteren.android.model.DatabaseRow;
import pl.melteren.android.model.DatabaseTable;
import pl.quanenex.szczecin.R;

/**
 * Table of tour points.
 *
 * @see pl.melteren.android.model.DatabaseTable
 */
public class TourPointTable extends SelfRefreshDatabaseTable {


    private static TourPointTable instance = null;

    public TourPointTable(){}

    /**
     * Returns an instance of the Table Model Class.
     *
     * @return
     */
    public static TourPointTable getInstance() {
        if(instance == null)
            instance = new TourPointTable();

        return instance;
    }

    @Override
    String getApiUrl(Context context) {
        return context.getString(R.string.api_base_url) + "tour/points/";
    }

    @Override
    public TourPoint doMakeRow() {
        return new TourPoint();
    }

    @Override
    protected void setup() {
        setName("tour_point");
        addKeyColumn(new DatabaseColumn("id"));
        addDataColumn(new DatabaseColumn("title"));
        addDataColumn(new DatabaseColumn("route_id"));
        addDataColumn(new DatabaseColumn("lat"));
        addDataColumn(new DatabaseColumn("lng"));
        addDataColumn(new DatabaseColumn("place_id"));
        addDataColumn(new DatabaseColumn("sort"));
        addDataColumn(new DatabaseColumn("icon_bitmap", DatabaseColumn.COLUMN_TYPE_BLOB));
    }

    @Override
    public DatabaseRow translateJSONToDBRow(JSONObject json_object, DatabaseTable table) throws JSONException {

        //get created row
        DatabaseRow row = table.doMakeRow();

        //add everything except icon_bitmap, sort is read from "order"
        for (DatabaseColumn column : table.getColumns()) {

            // The column "sort" is read from the JSON key "order". Every other column except
            // icon_bitmap must exist under its own name, or getString throws.
            if("sort".equals(column.getName()))
                row.setValue(column.getName(), json_object.getString("order"));
            else
            if(!column.getName().equals("icon_bitmap"))
                row.setValue(column.getName(), json_object.getString(column.getName()));
        }

        return row;
    }

    /**
     * Returns ArrayList containing points that belong to given tour.
     *
     * @param tour
     *
     * @return ArrayList containing points for the tour.
     */
    public ArrayList<TourPoint> getTourPoints(Tour tour) {

        return getTourPoints(tour.id);
    }

    /**
     * Returns ArrayList containing points that belong to given tour which id is given.
     *
     * @param tour_id
     *
     * @return ArrayList containing points for the tour.
     */
    public ArrayList<TourPoint> getTourPoints(String tour_id) {

        ArrayList<TourPoint> places = new ArrayList<TourPoint>();

        //find points
        DatabaseRow[] items = find("route_id = ?", new String[]{tour_id}, "sort");

        for (DatabaseRow item : items) {
            places.add((TourPoint) item);
        }

        return places;
    }

    /**
     * Returns ArrayList containing points that belong to user created tour.
     *
     *
     * @return ArrayList containing user's tour points, sorted by list order.
     */
    public ArrayList<TourPoint> getMyTourPoints() {

        // The user's tour has no tour row of its own. Its points share the fixed route id in this
        // same table, so a deleteAll during refresh removes them too.
        return getTourPoints(Tour.MY_TOUR_ID);

    }

    /**
     * Builds "my_" plus a random int, which may be negative, e.g. "my_-1482". It draws again until
     * no tour_point already has that id.
     */
    public String newId()
    {
        String new_id = "my_";
        Random r = new Random();
        new_id += r.nextInt();
        DatabaseRow _row = findOne("id = ?", new String[]{new_id}, null);

        while(_row != null) {
            new_id = "my_";
            new_id += r.nextInt();
            _row = findOne("id = ?", new String[]{new_id}, null);
        }

        return new_id;
    }

}
