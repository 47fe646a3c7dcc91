/*
 * Extends the base bindings for GuidesActivity. The super constructor fills the toolbar fields
 * first. Then the empty-list text, recycler and filter icon are looked up in the same source view.
 * unbind clears these three fields and then calls super.unbind for the toolbar fields.
 */
package pl.quanenex.szczecin.sections.guides;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.sections.BaseActivity_ViewBinding;

/**
 * Binds the GuidesActivity views on top of the base activity bindings. All three lookups are
 * required.
 */
public class GuidesActivity_ViewBinding extends BaseActivity_ViewBinding {
  private GuidesActivity target;

  @UiThread
  public GuidesActivity_ViewBinding(GuidesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuidesActivity_ViewBinding(GuidesActivity target, View source) {
    super(target, source);

    this.target = target;

    target.guidesEmptyList = Utils.findRequiredViewAsType(source, R.id.guides_empty_list, "field 'guidesEmptyList'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.guides_recycler, "field 'recycler'", RecyclerView.class);
    // Same id as the base binding's lookup, so the field ends up holding the same view.
    target.toolbarFilter = Utils.findRequiredViewAsType(source, R.id.toolbar_filter, "field 'toolbarFilter'", ImageView.class);
  }

  @Override
  public void unbind() {
    GuidesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Each binding keeps its own target, so this check and the base one each allow one unbind.
    this.target = null;

    target.guidesEmptyList = null;
    target.recycler = null;
    target.toolbarFilter = null;

    // Runs last, so the base toolbar fields are cleared after this class's own.
    super.unbind();
  }
}
