/*
 * Binds a ToursActivity's tab layout and view pager to the views with the matching ids, on top of
 * the base activity's bindings, and clears them again on unbind. The one-argument constructor
 * searches the window's decor view, so the activity's layout must already be set when it runs.
 */
package pl.quanenex.szczecin.sections.tours;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.sections.BaseActivity_ViewBinding;

public class ToursActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ToursActivity target;

  @UiThread
  public ToursActivity_ViewBinding(ToursActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ToursActivity_ViewBinding(ToursActivity target, View source) {
    super(target, source);

    this.target = target;

    // Butter Knife's required lookup throws if the id is missing from the layout or the view is
    // not of the given class, and it names the field in the message.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tours_tab_layout, "field 'tabs'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.tours_view_pager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ToursActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.pager = null;

    // This class clears its own fields before the base binding clears the ones it set.
    super.unbind();
  }
}
