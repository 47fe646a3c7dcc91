/*
 * Binds the tour list fragment's three view fields to views found by id in the given root view,
 * and clears them on unbind. A missing id or a wrong view type fails with an exception naming the
 * field.
 */
package pl.quanenex.szczecin.sections.tours;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.quanenex.szczecin.R;

public class TourListFragment_ViewBinding implements Unbinder {
  private TourListFragment target;

  @UiThread
  public TourListFragment_ViewBinding(TourListFragment target, View source) {
    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.tours_recycler, "field 'recycler'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.tours_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.emptyList = Utils.findRequiredViewAsType(source, R.id.tours_empty_list, "field 'emptyList'", TextView.class);
  }

  /**
   * A second call throws because target is already null. No listeners are wired here, so only the
   * fields need clearing.
   */
  @Override
  @CallSuper
  public void unbind() {
    TourListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.progressBar = null;
    target.emptyList = null;
  }
}
