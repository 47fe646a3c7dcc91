/*
 * Butter Knife binding for InfoList: it finds the tourist-office row, forwards its debounced
 * clicks to onTouristInformationOfficesClick, and unbind detaches the listener and drops the
 * references.
 */
package pl.quanenex.szczecin.lists;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.sections.BaseActivity_ViewBinding;

public class InfoList_ViewBinding extends BaseActivity_ViewBinding {
  private InfoList target;

  private View touristInformationView;

  @UiThread
  public InfoList_ViewBinding(InfoList target) {
    // Binds against the window's decor view, which covers the whole activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InfoList_ViewBinding(final InfoList target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the view is missing; the message names the method that needed it.
    view = Utils.findRequiredView(source, R.id.information_info_turist_id, "method 'onTouristInformationOfficesClick'");
    touristInformationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTouristInformationOfficesClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // unbind works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    touristInformationView.setOnClickListener(null);
    touristInformationView = null;

    super.unbind();
  }
}
