/*
 * Stores the chosen event category filter ids in Hawk under one fixed key; reading before any save
 * or after clearing yields an empty array, and save and clear return Hawk's success flag.
 */
package pl.quanenex.szczecin.sections.filter.events;

import com.orhanobut.hawk.Hawk;

public class FiltersPersistance {

    public static final String EVENT_CATEGORY_FILTERS = "EVENT_CATEGORY_FILTERS";

    public static boolean saveEventCategoryFilters(String[] filterIds) {
        return Hawk.put(EVENT_CATEGORY_FILTERS, filterIds);
    }

    public static String[] getEventCategoryFilters() {
        String[] defaultValue = {};
        return Hawk.get(EVENT_CATEGORY_FILTERS, defaultValue);
    }

    public static boolean clearEventsCategoryFilters() {
        return Hawk.delete(EVENT_CATEGORY_FILTERS);
    }

}
