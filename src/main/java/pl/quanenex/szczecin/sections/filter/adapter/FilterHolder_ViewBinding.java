/*
 * Connects a FilterHolder's text and icon fields to views in its row layout and clears them again
 * on unbind.
 */
package pl.quanenex.szczecin.sections.filter.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.quanenex.szczecin.R;

public class FilterHolder_ViewBinding implements Unbinder {
  private FilterHolder target;

  @UiThread
  public FilterHolder_ViewBinding(FilterHolder target, View source) {
    this.target = target;

    // Both lookups are required: a missing or wrongly typed view fails here with the field name in
    // the message.
    target.filterText = Utils.findRequiredViewAsType(source, R.id.filter_text, "field 'filterText'", TextView.class);
    target.filterIcon = Utils.findRequiredViewAsType(source, R.id.filter_icon, "field 'filterIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterHolder target = this.target;
    // A second unbind call throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterText = null;
    target.filterIcon = null;
  }
}
