/*
 * Connects the kids-places screen's view fields to views found by id, after the base binding has
 * done its own part, and clears them again on unbind. Each lookup fails with an exception naming
 * the field when the id is missing from the layout or the view has another type.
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

public class PlacesForKidsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PlacesForKidsActivity target;

  /**
   * With no source view given, views are looked up in the activity window's decor view.
   */
  @UiThread
  public PlacesForKidsActivity_ViewBinding(PlacesForKidsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlacesForKidsActivity_ViewBinding(PlacesForKidsActivity target, View source) {
    // The base binding runs first, so its fields are bound before these four.
    super(target, source);

    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.places_recycler, "field 'recycler'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.places_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.emptyList = Utils.findRequiredViewAsType(source, R.id.places_empty_list, "field 'emptyList'", TextView.class);
    target.toolbarFilter = Utils.findRequiredViewAsType(source, R.id.toolbar_filter, "field 'toolbarFilter'", ImageView.class);
  }

  /**
   * Nulls this screen's fields before calling the base unbind; a second call throws because target
   * is already null.
   */
  @Override
  public void unbind() {
    PlacesForKidsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.progressBar = null;
    target.emptyList = null;
    target.toolbarFilter = null;

    super.unbind();
  }
}
