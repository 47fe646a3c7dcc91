/*
 * Binds EventDetailsActivity's annotated view fields. The constructor lets the base binding handle
 * the base class's fields first, then finds each view by id under the given root and assigns it.
 * unbind() nulls the same fields and then hands over to the base, and it may be called only once
 * per binding.
 */
package pl.quanenex.szczecin.sections.event;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.sections.BaseActivity_ViewBinding;

public class EventDetailsActivity_ViewBinding extends BaseActivity_ViewBinding {
    private EventDetailsActivity target;

    @UiThread
    public EventDetailsActivity_ViewBinding(EventDetailsActivity target) {
        // Without an explicit root, the window's decor view is searched, so every view in the
        // activity's layout can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EventDetailsActivity_ViewBinding(EventDetailsActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type; the quoted field name goes into that error message.
        target.eventImg = Utils.findRequiredViewAsType(source, R.id.event_image, "field 'eventImg'", SimpleDraweeView.class);
        target.hourTxt = Utils.findRequiredViewAsType(source, R.id.info_hour, "field 'hourTxt'", TextView.class);
        target.dateTxt = Utils.findRequiredViewAsType(source, R.id.info_date, "field 'dateTxt'", TextView.class);
        target.titleTxt = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'titleTxt'", TextView.class);
        target.placeTxt = Utils.findRequiredViewAsType(source, R.id.place_txt, "field 'placeTxt'", TextView.class);
        target.contentTxt = Utils.findRequiredViewAsType(source, R.id.event_details_content, "field 'contentTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        EventDetailsActivity target = this.target;
        // target is cleared just below, so a second call lands here and throws instead of nulling
        // the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.eventImg = null;
        target.hourTxt = null;
        target.dateTxt = null;
        target.titleTxt = null;
        target.placeTxt = null;
        target.contentTxt = null;

        // The base class's fields are released last, after this class's own.
        super.unbind();
    }

}
