package pl.quanenex.szczecin.sections.events;

import pl.quanenex.szczecin.model.Event;
import pl.quanenex.szczecin.model.Image;
import pl.quanenex.szczecin.recycler.RecyclerItemType;

/**
 * Row model of the events list: the event and its first image, which may be null.
 */
public class EventItem {

    private Event event;
    private Image image;

    public EventItem(Event event, Image image) {
        this.event = event;
        this.image = image;
    }

    public Event getEvent() {
        return event;
    }

    public Image getImage() {
        return image;
    }

    public RecyclerItemType getItemType() {
        return RecyclerItemType.EVENT_ITEM;
    }
}
