/*
 * Shows eight fixed category buttons and opens the places list for the one clicked. onCreate loads
 * the category list, and each button's tag selects an entry from it. The eighth button opens the
 * kids screen instead.
 */
package pl.quanenex.szczecin.sections.places;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import java.util.ArrayList;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.model.PlaceCategory;
import pl.quanenex.szczecin.model.PlaceCategoryTable;
import pl.quanenex.szczecin.sections.BaseActivity;

public class PlacesCategoriesActivity extends BaseActivity {

    /**
     * Indexed by the numeric tags on the category buttons, so its order must match those tags.
     */
    private ArrayList<PlaceCategory> categories = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, PlacesCategoriesActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_places_categories);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.places));

        categories = PlaceCategoryTable.getInstance().getCategories();
    }

    @OnClick({R.id.places_category_0, R.id.places_category_1, R.id.places_category_2,
            R.id.places_category_3, R.id.places_category_4, R.id.places_category_5,
            R.id.places_category_6, R.id.places_category_7})
    public void onCategoryClicked(View view) {
        // places_category_7 is handled by its id before any tag is read, so its tag is never
        // parsed.
        if(view.getId() == R.id.places_category_7) {
            PlacesForKidsActivity.start(this);
        } else {
            // The tag must be a decimal string. A tag of "2", for example, selects
            // categories.get(2). A non-numeric tag throws NumberFormatException, and an index past
            // the list size throws IndexOutOfBoundsException.
            String tag = (String) view.getTag();
            PlaceCategory category = categories.get(Integer.valueOf(tag));
            PlacesActivity.start(this, category.getId(), category.getName());
        }
    }

}
