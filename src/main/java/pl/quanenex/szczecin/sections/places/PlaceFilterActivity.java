/*
 * Supplies the filter screen with one FilterItem for each place subcategory in category "4". Each
 * subcategory's id, name, icon and icon bitmap are copied in the order the table returns them.
 */
package pl.quanenex.szczecin.sections.places;

import java.util.ArrayList;
import java.util.List;

import pl.quanenex.szczecin.model.PlaceSubCategory;
import pl.quanenex.szczecin.model.PlaceSubCategoryTable;
import pl.quanenex.szczecin.sections.filter.adapter.FilterItem;
import pl.quanenex.szczecin.sections.filter.base.BaseFilterActivity;

public class PlaceFilterActivity extends BaseFilterActivity {

    @Override
    protected List<FilterItem> createFilterItems() {
        // The category id is the fixed string "4", so this filter always lists that category's
        // subcategories.
        ArrayList<PlaceSubCategory> subcategoriesInCategory = PlaceSubCategoryTable.getInstance()
                .getSubcategoriesInCategory("4");
        // The list is presized to the subcategory count, because exactly one item is added per
        // subcategory.
        List<FilterItem> filterItems = new ArrayList<>(subcategoriesInCategory.size());
        for (PlaceSubCategory placeSubCategory : subcategoriesInCategory) {
            FilterItem filterItem = new FilterItem();
            filterItem.setId(placeSubCategory.getId());
            filterItem.setName(placeSubCategory.getName());
            filterItem.setIcon(placeSubCategory.getIcon());
            filterItem.setIcon_bitmap(placeSubCategory.getIcon_bitmap());
            filterItems.add(filterItem);
        }
        return filterItems;
    }
}
