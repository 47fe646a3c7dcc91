/*
 * Binds the my-tour fragment's view fields to views found by id in the given root view, and wires
 * the location icon to onLocationClicked. unbind clears those fields and removes the click
 * listener, and may be called only once. Each lookup fails with an exception naming the field when
 * the id is missing or the view has another type.
 */
package pl.quanenex.szczecin.sections.tours;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.quanenex.szczecin.R;

public class MyTourFragment_ViewBinding implements Unbinder {
  private MyTourFragment target;

  private View locationIconView;

  @UiThread
  public MyTourFragment_ViewBinding(final MyTourFragment target, View source) {
    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.tours_recycler, "field 'recycler'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.tours_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.emptyList = Utils.findRequiredViewAsType(source, R.id.tours_empty_list, "field 'emptyList'", TextView.class);
    target.tourLine = Utils.findRequiredViewAsType(source, R.id.tour_line, "field 'tourLine'", RelativeLayout.class);
    View view;
    // The same view serves as the locationIcon field and as the click source. It is kept in
    // locationIconView so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.location_icon, "field 'locationIcon' and method 'onLocationClicked'");
    target.locationIcon = Utils.castView(view, R.id.location_icon, "field 'locationIcon'", RelativeLayout.class);
    locationIconView = view;
    // ButterKnife's debouncing listener ignores repeated clicks that arrive before the main thread
    // re-enables it, then forwards the click to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTourFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.progressBar = null;
    target.emptyList = null;
    target.tourLine = null;
    target.locationIcon = null;

    // Removing the listener stops a later click from calling into the fragment after unbind.
    locationIconView.setOnClickListener(null);
    locationIconView = null;
  }
}
