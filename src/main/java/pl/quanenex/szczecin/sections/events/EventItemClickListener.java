package pl.quanenex.szczecin.sections.events;

/**
 * Listener for listening to event item clicked. Used for handling clicks from RecycleViewAdapter
 */

public interface EventItemClickListener {

    /**
     * Action to be implemented when any event item is clicked
     *
     * @param eventItem clicked event item
     */
    void onEventItemClicked(EventItem eventItem);

}
