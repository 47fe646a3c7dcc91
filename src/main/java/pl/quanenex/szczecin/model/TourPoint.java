/*
 * Holds one tour_point row: a point on a route (route_id) at lat/lng, linked to a place by
 * place_id and ordered by sort. getPlace and getIcon resolve the linked Place through PlaceTable,
 * and changeSort writes a new position to the database.
 */
package pl.quanenex.szczecin.model;

import android.util.Log;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

/**
 * Tour point object, corresponds to tour_point table in databases and represents tour point.
 *
 * @see pl.melteren.android.model.DatabaseRow
 */
public class TourPoint extends DatabaseRow {

    public String id;
    public String title;
    public String route_id;
    public String lat;
    public String lng;
    public String place_id;
    /**
     * Filled from the API's "order" field by TourPointTable.translateJSONToDBRow.
     * TourPointTable.getTourPoints orders its results by this column.
     */
    public String sort;
    public byte[] icon_bitmap;


    @Override
    public void readMap(HashMap<String, Object> row_map) {
        this.id = (String) row_map.get("id");
        this.title = (String) row_map.get("title");
        this.route_id = (String) row_map.get("route_id");
        this.lat = (String) row_map.get("lat");
        this.lng = (String) row_map.get("lng");
        this.place_id = (String) row_map.get("place_id");
        this.sort = (String) row_map.get("sort");
        this.icon_bitmap = (byte[]) row_map.get("icon_bitmap");
    }

    @Override
    public TourPointTable getTable() {
        return TourPointTable.getInstance();
    }

    /**
     *
     * Returns a place row matching this tour point.
     *
     * @return
     */
    public Place getPlace() {

        DatabaseRow dbr = PlaceTable.getInstance().findOne("id = ?", new String[]{this.place_id}, null);
        // Null when place_id matches no place; the cast is applied only to a row that was found.
        return dbr == null ? null : (Place) dbr;
    }

    public String getIcon() {
        Place place = getPlace();
        // A point without a matching place yields a null icon instead of throwing.
        return place == null ? null : place.getIcon();
    }

    public String getId() {
        return id;
    }

    /**
     * Updates element sort value
     * @param new_sort
     */
    public void changeSort(String new_sort)
    {
        Log.i("changeSort ",""+new_sort);
        // Goes through setValue so that save writes the new value to tour_point. When a refresh
        // returns this point's id again, the row is replaced with the server's order value.
        this.setValue("sort",new_sort);
        this.save();
    }

}
