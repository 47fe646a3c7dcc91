/*
 * Binds the places activity's recycler, progress bar, empty-list label and toolbar filter icon on
 * top of the base activity's bindings. All four are required, so a layout missing any of them
 * fails at construction. Unbind nulls them and then hands over to the base class.
 */
package pl.quanenex.szczecin.sections.places;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.sections.BaseActivity_ViewBinding;

public class PlacesActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PlacesActivity target;

  @UiThread
  public PlacesActivity_ViewBinding(PlacesActivity target) {
    // Uses the window's decor view as the root, so every view in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlacesActivity_ViewBinding(PlacesActivity target, View source) {
    // The base class binds its own fields first, before this class's fields.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent or has another type. These fields are
    // therefore never null after construction.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.places_recycler, "field 'recycler'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.places_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.emptyList = Utils.findRequiredViewAsType(source, R.id.places_empty_list, "field 'emptyList'", TextView.class);
    target.toolbarFilter = Utils.findRequiredViewAsType(source, R.id.toolbar_filter, "field 'toolbarFilter'", ImageView.class);
  }

  @Override
  public void unbind() {
    PlacesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.progressBar = null;
    target.emptyList = null;
    target.toolbarFilter = null;

    // The base bindings are released last, in the reverse of the binding order.
    super.unbind();
  }
}
