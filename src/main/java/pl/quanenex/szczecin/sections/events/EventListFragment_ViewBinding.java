/*
 * Attaches EventListFragment's recycler, progress bar and empty-list text. The constructor looks
 * each up by id under the fragment's inflated view, which ButterKnife.bind passes in, and unbind()
 * sets them back to null. A binding can be unbound only once.
 */
package pl.quanenex.szczecin.sections.events;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.quanenex.szczecin.R;

public class EventListFragment_ViewBinding implements Unbinder {
    private EventListFragment target;

    @UiThread
    public EventListFragment_ViewBinding(EventListFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the fragment layout or the view has another
        // type.
        target.eventsRecyclerView = Utils.findRequiredViewAsType(source, R.id.events_recycler, "field 'eventsRecyclerView'", RecyclerView.class);
        target.eventsProgressBar = Utils.findRequiredViewAsType(source, R.id.events_progress_bar, "field 'eventsProgressBar'", ProgressBar.class);
        target.eventsEmptyListText = Utils.findRequiredViewAsType(source, R.id.events_empty_list, "field 'eventsEmptyListText'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        EventListFragment target = this.target;
        // A second unbind finds target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.eventsRecyclerView = null;
        target.eventsProgressBar = null;
        target.eventsEmptyListText = null;
    }
}
