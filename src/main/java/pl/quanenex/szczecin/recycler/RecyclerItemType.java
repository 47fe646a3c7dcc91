/*
 * Names seven kinds of list items, from events to guides.
 */
package pl.quanenex.szczecin.recycler;

public enum RecyclerItemType {
    EVENT_ITEM,
    TOUR_ITEM,
    MY_TOUR_ITEM,
    POINT_ITEM,
    PLACE_ITEM,
    PLACE_FOR_KIDS_ITEM,
    GUIDE_ITEM
}
