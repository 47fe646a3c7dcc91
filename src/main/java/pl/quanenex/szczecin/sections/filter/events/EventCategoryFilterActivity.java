/*
 * Builds the event category filter list: each category from EventCategoryTable becomes a
 * FilterItem carrying its id, name, icon URL and, when cached, its icon bitmap, in the table's
 * order. BaseFilterActivity handles selection and the result.
 */
package pl.quanenex.szczecin.sections.filter.events;

import java.util.ArrayList;
import java.util.List;

import pl.quanenex.szczecin.model.CategoryImage;
import pl.quanenex.szczecin.model.CategoryImageTable;
import pl.quanenex.szczecin.model.EventCategory;
import pl.quanenex.szczecin.model.EventCategoryTable;
import pl.quanenex.szczecin.sections.filter.adapter.FilterItem;
import pl.quanenex.szczecin.sections.filter.base.BaseFilterActivity;

public class EventCategoryFilterActivity extends BaseFilterActivity {

    @Override
    protected List<FilterItem> createFilterItems() {

        ArrayList<EventCategory> eventCategories = EventCategoryTable.getInstance().getCategories();
        // Sized to the category count up front, since exactly one item is added per category.
        List<FilterItem> filterItems = new ArrayList<>(eventCategories.size());

        for (EventCategory eventCategory: eventCategories) {
            FilterItem filterItem = new FilterItem();
            filterItem.setId(eventCategory.getId());
            filterItem.setName(eventCategory.getName());
            // The icon URL is kept on the item as well as serving as the key for the bitmap lookup
            // below.
            filterItem.setIcon(eventCategory.getIcon());
            // The icon image comes from CategoryImageTable, looked up by the category's icon URL;
            // an icon not cached leaves the item without one.
            CategoryImage icon = CategoryImageTable.getInstance().getImageForUrl(eventCategory.getIcon());
            filterItem.setIcon_bitmap(icon == null ? null : icon.image);

            filterItems.add(filterItem);
        }

        return filterItems;
    }
}
