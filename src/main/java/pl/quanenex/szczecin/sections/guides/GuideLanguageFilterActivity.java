/*
 * Supplies the language filter screen's items: each GuideLang from GuideLangTable becomes a
 * FilterItem with the language's id and name, with no icon, in table order; BaseFilterActivity
 * does the selection and result handling.
 */
package pl.quanenex.szczecin.sections.guides;

import java.util.ArrayList;
import java.util.List;

import pl.quanenex.szczecin.model.GuideLang;
import pl.quanenex.szczecin.model.GuideLangTable;
import pl.quanenex.szczecin.sections.filter.adapter.FilterItem;
import pl.quanenex.szczecin.sections.filter.base.BaseFilterActivity;

public class GuideLanguageFilterActivity extends BaseFilterActivity {
    @Override
    protected List<FilterItem> createFilterItems() {

        ArrayList<GuideLang> guideLangs = GuideLangTable.getInstance().getLangs();
        List<FilterItem> filterItems = new ArrayList<>(guideLangs.size());

        for (GuideLang guideLang: guideLangs) {
            FilterItem filterItem = new FilterItem();
            filterItem.setId(guideLang.getId());
            filterItem.setName(guideLang.getLang());

            filterItems.add(filterItem);
        }

        return filterItems;
    }
}
