/*
 * Attaches EventsActivity's tab layout, pager and filter button after the base binding has
 * attached the base class's views. unbind() nulls these three and then lets the base release its
 * own. The one-argument constructor searches the whole window.
 */
package pl.quanenex.szczecin.sections.events;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.sections.BaseActivity_ViewBinding;

public class EventsActivity_ViewBinding extends BaseActivity_ViewBinding {
    private EventsActivity target;

    @UiThread
    public EventsActivity_ViewBinding(EventsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EventsActivity_ViewBinding(EventsActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view has another type.
        target.tabs = Utils.findRequiredViewAsType(source, R.id.events_tab_layout, "field 'tabs'", TabLayout.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.events_view_pager, "field 'pager'", ViewPager.class);
        target.toolbarFilter = Utils.findRequiredViewAsType(source, R.id.toolbar_filter, "field 'toolbarFilter'", ImageView.class);
    }

    @Override
    public void unbind() {
        EventsActivity target = this.target;
        // Only one unbind is allowed; a repeat call finds target cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabs = null;
        target.pager = null;
        target.toolbarFilter = null;

        super.unbind();
    }

}
