/*
 * Holds one row of the tour table as public string fields filled by readMap, and ties the row to
 * the TourTable singleton through getTable so the base row class can save it. A tour links to its
 * category by category_id, which getCategory resolves with a lookup in TourCategoryTable.
 */
package pl.quanenex.szczecin.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

/**
 * Tour object, corresponds to tour table in databases and represents tour.
 *
 * @see pl.melteren.android.model.DatabaseRow
 */
public class Tour extends DatabaseRow {


    public String id;
    public String category_id;
    public String name;
    public String icon;
    public String photo;
    public String description;
    public String distance;

    /**
     * Passed as route_id by TourPointTable.getMyTourPoints to select the points of the user's own
     * tour; it has the same value as TourTable.MY_TOUR_ID.
     */
    public static String MY_TOUR_ID = "my_tour";

    @Override
    public void readMap(HashMap<String, Object> row_map) {
        this.id = (String) row_map.get("id");
        this.category_id = (String) row_map.get("category_id");
        this.name = (String) row_map.get("name");
        this.icon = (String) row_map.get("icon");
        this.photo = (String) row_map.get("photo");
        this.description = (String) row_map.get("description");
        this.distance = (String) row_map.get("distance");

        // A missing value and the literal text "null" both become an empty string, so distance is
        // never null after readMap.
        if(distance == null || distance.equals("null"))
            this.distance = "";
    }

    @Override
    public TourTable getTable() {
        return TourTable.getInstance();
    }


    public TourCategory getCategory() {

        // Returns null when no tour_category row has this category_id.
        return (TourCategory) TourCategoryTable.getInstance().findOne("id = ?", new String[]{this.category_id}, null);
    }

    public String getCategoryName() {
        // Throws NullPointerException when getCategory finds no matching category.
        return getCategory().name;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }


    @Override
    public String toString() {
        return "Tour{" +
                "id='" + id + '\'' +
                ", category_id='" + category_id + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", photo='" + photo + '\'' +
                ", description='" + description + '\'' +
                ", distance='" + distance + '\'' +
                '}';
    }
}
