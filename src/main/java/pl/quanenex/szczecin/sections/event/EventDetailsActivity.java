/*
 * Shows one event on its own screen. start() puts the event id into the intent, and onCreate lays
 * out the views. getEvent() then loads the event and its images from the local tables by that id,
 * and setContent() copies the event's time, date, title, place and text into the bound views.
 * getEvent() must run before setContent(), which reads the fields it fills.
 */
package pl.quanenex.szczecin.sections.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.model.Event;
import pl.quanenex.szczecin.model.EventTable;
import pl.quanenex.szczecin.model.Image;
import pl.quanenex.szczecin.model.ImageTable;
import pl.quanenex.szczecin.sections.BaseActivity;

public class EventDetailsActivity extends BaseActivity {

    @BindView(R.id.event_image) SimpleDraweeView eventImg;
    @BindView(R.id.info_hour) TextView hourTxt;
    @BindView(R.id.info_date) TextView dateTxt;
    @BindView(R.id.event_title) TextView titleTxt;
    @BindView(R.id.place_txt) TextView placeTxt;
    @BindView(R.id.event_details_content) TextView contentTxt;


    private Event event;
    private ArrayList<Image> images = new ArrayList<>();
    /**
     * Intent extra key, prefixed with the class name so it does not clash with other extras.
     */
    private static final String EVENT_ID = "EventDetailsActivity:EVENT_ID";
    private String eventId;

    public static void start(Context context, String eventId) {
        Intent starter = new Intent(context, EventDetailsActivity.class);
        starter.putExtra(EVENT_ID, eventId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so it already exists when the base
        // class's onCreate runs.
        setContentView(R.layout.activity_event_details);
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.events));

        getEvent();
        setContent();

    }

    private void getEvent() {
        // Expects the intent built by start(), which carries the id under EVENT_ID.
        eventId = getIntent().getExtras().getString(EVENT_ID);

        // Looks up the row whose id matches the extra; the result is cast to Event.
        event = (Event) EventTable.getInstance().findOne("id = ?", new String[]{eventId}, null);
        images = ImageTable.getInstance().getImagesForEvent(eventId);
    }



    private void setContent() {
        // The header image is set only when the list has at least two entries and the second is
        // not null; otherwise the image view is left as the layout gives it.
        if(images.size() > 1 && images.get(1) != null){
            eventImg.setImageURI(images.get(1).getImageURL());
        }
        hourTxt.setText(event.getFormatedTime());
        dateTxt.setText(event.getHumanFormatedDate());
        titleTxt.setText(event.getTitle());
        placeTxt.setText(event.getPlace());
        contentTxt.setText(event.getContent());

    }

}
