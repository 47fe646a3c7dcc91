/*
 * Binds the single title field of a PointViewHolder to the point_title view, and clears that field
 * on unbind.
 */
package pl.quanenex.szczecin.sections.tours.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.quanenex.szczecin.R;

public class PointViewHolder_ViewBinding implements Unbinder {
  private PointViewHolder target;

  @UiThread
  public PointViewHolder_ViewBinding(PointViewHolder target, View source) {
    this.target = target;

    // The lookup throws if point_title is missing from the layout or is not a TextView.
    target.pointTitle = Utils.findRequiredViewAsType(source, R.id.point_title, "field 'pointTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PointViewHolder target = this.target;
    // Calling unbind a second time throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointTitle = null;
  }
}
