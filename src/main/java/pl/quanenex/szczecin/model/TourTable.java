package pl.quanenex.szczecin.model;

import android.content.Context;

import java.util.ArrayList;

import pl.melteren.android.model.DatabaseColumn;
import pl.melteren.android.model.DatabaseRow;
import pl.quanenex.szczecin.R;

/**
 * Table of tours.
 *
 * @see pl.melteren.android.model.DatabaseTable
 */
public class TourTable extends SelfRefreshDatabaseTable {


    private static TourTable instance = null;

    /**
     * Must match Tour.MY_TOUR_ID. It is used as route_id for user-created points.
     */
    public static final String MY_TOUR_ID = "my_tour";

    public TourTable(){}

    /**
     * Returns an instance of the Table Model Class.
     *
     * @return
     */
    public static TourTable getInstance() {
        if(instance == null)
            instance = new TourTable();

        return instance;
    }

    @Override
    String getApiUrl(Context context) {
        return context.getString(R.string.api_base_url) + "tour/list/";
    }

    @Override
    public Tour doMakeRow() {
        return new Tour();
    }

    @Override
    protected void setup() {
        setName("tour");
        addKeyColumn(new DatabaseColumn("id"));
        addDataColumn(new DatabaseColumn("name"));
        addDataColumn(new DatabaseColumn("category_id"));
        addDataColumn(new DatabaseColumn("icon"));
        addDataColumn(new DatabaseColumn("photo"));
        addDataColumn(new DatabaseColumn("description"));
        addDataColumn(new DatabaseColumn("distance"));
    }

    /**
     * Gets a list of tours that contain the given place.
     *
     * @param place
     * @return
     */
    public ArrayList<Tour> getToursContainingPlace(Place place) {

        return getToursContainingPlace(place.id);
    }

    /**
     * Gets a list of tours that contain a point in the given place.
     *
     * @param place_id
     * @return
     */
    public ArrayList<Tour> getToursContainingPlace(String place_id) {

        ArrayList<Tour> tours = new ArrayList<Tour>();

        //find tour points in this place
        DatabaseRow[] items = TourPointTable.getInstance().find("place_id = ?", new String[]{place_id}, null);

        for (DatabaseRow dr : items) {
            //pick a tour
            TourPoint tp = (TourPoint) dr;
            // A point whose route has no tour row (the user's own tour) yields null and is skipped.
            Tour tour = (Tour) findOne("id = ?", new String[]{tp.route_id}, null);

            //add to the list
            if(tour != null && !tours.contains(tour))
                tours.add(tour);
        }

        return tours;
    }


    /**
     * Returns ArrayList of all available tours.
     *
     * @return ArrayList containing tours.
     */
    public ArrayList<Tour> getTours() {

        ArrayList<Tour> tours = new ArrayList<Tour>();

        //find tours
        DatabaseRow[] items = findAll();

        for (DatabaseRow item : items) {
            tours.add((Tour) item);
        }

        return tours;
    }

    /**
     * Returns ArrayList of tours in given categories.
     * @return ArrayList containing tours.
     */
    public ArrayList<Tour> getToursInCategories(ArrayList<TourCategory> categories) {

        ArrayList<Tour> tours = new ArrayList<Tour>();

        for(TourCategory category : categories)
        {
            // Results are grouped by category in the order the categories are given.
            tours.addAll(getToursInCategory(category));
        }

        return tours;
    }

    /**
     * Returns a list of tours in given category.
     *
     * @param category
     * @return
     */
    public ArrayList<Tour> getToursInCategory(TourCategory category)
    {
        return getToursInCategory(category.id);
    }

    /**
     * Returns a list of tours in given category.
     *
     * @param category
     * @return
     */
    public ArrayList<Tour> getToursInCategory(String category)
    {
        ArrayList<Tour> tours = new ArrayList<Tour>();

        DatabaseRow[] rows = find("category_id = ?", new String[]{category}, null);

        for (DatabaseRow row : rows)
            tours.add((Tour) row);

        return tours;

    }

    /**
     * Returns ArrayList of tours in given categories.
     *
     * @param categories_ids[]
     * @return ArrayList of tours.
     */
    public ArrayList<Tour> getToursInCategories(String[] categories_ids)
    {
        ArrayList<Tour> tours = new ArrayList<Tour>();

        // An empty array returns an empty list. Without this check, substring would get a negative
        // end index.
        if(categories_ids.length != 0) {

            //build the query
            String where = "";

            for (int i = 0; i < categories_ids.length; i++) {
                where += "category_id = ? OR ";
            }

            //strip away last OR
            where = where.substring(0, where.length()-4);

            //find all tours from this categories
            DatabaseRow[] tours_array = find(where, categories_ids, null);

            //for each tour
            for (DatabaseRow item : tours_array) {
                tours.add((Tour) item);
            }
        }

        return tours;
    }


    /**
     * Returns boolean indicating whether a user created tour already exists.
     *
     *
     * @return
     */
    public boolean existsUserTour() {

        // The user tour counts as existing as soon as one point carries MY_TOUR_ID; no tour row is
        // needed.
        TourPoint my_tour_point = (TourPoint) TourPointTable.getInstance().findOne("route_id = ?", new String[]{MY_TOUR_ID}, null);

        return my_tour_point != null;

    }


}
