/*
 * Attaches EventItemViewHolder's four row views. The constructor looks each up by id under the
 * row's root view and stores it in the holder, and unbind() sets them back to null. It has no base
 * binding, so it implements Unbinder directly, and a binding may be unbound only once.
 */
package pl.quanenex.szczecin.sections.events;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import pl.quanenex.szczecin.R;

public class EventItemViewHolder_ViewBinding implements Unbinder {
    private EventItemViewHolder target;

    @UiThread
    public EventItemViewHolder_ViewBinding(EventItemViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the row layout or the view there has another
        // type.
        target.eventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'eventTitle'", TextView.class);
        target.eventPlace = Utils.findRequiredViewAsType(source, R.id.event_place, "field 'eventPlace'", TextView.class);
        target.eventDate = Utils.findRequiredViewAsType(source, R.id.event_date, "field 'eventDate'", TextView.class);
        target.eventImage = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'eventImage'", SimpleDraweeView.class);
    }

    /**
     * Any subclass that overrides unbind must call this one.
     */
    @CallSuper
    @Override
    public void unbind() {
        EventItemViewHolder target = this.target;
        // A cleared target means unbind() already ran, so a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.eventTitle = null;
        target.eventPlace = null;
        target.eventDate = null;
        target.eventImage = null;
    }
}
