/*
 * Supplies the filter screen with one item per guide language from GuideLangTable. Each item takes
 * the language's id and name, in the order the table returns them.
 */
package pl.quanenex.szczecin.lists;

import java.util.ArrayList;
import java.util.List;

import pl.quanenex.szczecin.model.GuideLang;
import pl.quanenex.szczecin.model.GuideLangTable;
import pl.quanenex.szczecin.sections.filter.adapter.FilterItem;
import pl.quanenex.szczecin.sections.filter.base.BaseFilterActivity;

public class LanguageFilterActivity extends BaseFilterActivity {

    @Override
    protected List<FilterItem> createFilterItems() {
        ArrayList<GuideLang> languages = GuideLangTable.getInstance().getLangs();

        // Sized up front to the number of languages.
        List<FilterItem> filterItems = new ArrayList<>(languages.size());
        for (GuideLang lang : languages) {
            FilterItem filterItem = new FilterItem();
            filterItem.setId(lang.getId());
            filterItem.setName(lang.getLang());
            filterItems.add(filterItem);
        }

        return filterItems;
    }
}
