/*
 * Fills one event row of the list. bindValues copies the event's title, place and combined
 * date-and-time text into the row's views, then loads the row image from its URL, or clears it
 * when the item has no image. The adapter calls it for each position it shows, reusing holders
 * across rows.
 */
package pl.quanenex.szczecin.sections.events;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.logger.Logger;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.recycler.BaseRecyclerViewHolder;

/**
 * View holder for showing detailed information about event
 */

public class EventItemViewHolder extends BaseRecyclerViewHolder<EventItem> {

    @BindView(R.id.event_title) TextView eventTitle;
    @BindView(R.id.event_place) TextView eventPlace;
    @BindView(R.id.event_date) TextView eventDate;
    @BindView(R.id.event_image) SimpleDraweeView eventImage;

    public EventItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindValues(EventItem eventItem, int position) {

        // Title and place are read straight from the event's fields, and the date through its
        // formatter.
        eventTitle.setText(eventItem.getEvent().title);
        eventPlace.setText(eventItem.getEvent().place);
        eventDate.setText(eventItem.getEvent().getFormatedDateAndTime());
        // Without an image the view is cleared, so a recycled holder shows no other event's image.
        if(eventItem.getImage() != null){
            // The URL is logged at error level on every bind, including each time a row is reused
            // while scrolling.
            Logger.e("url: %s",eventItem.getImage().getImageURL());
            eventImage.setImageURI(eventItem.getImage().getImageURL());
        } else {
            eventImage.setImageURI((String) null);
        }
    }

}
