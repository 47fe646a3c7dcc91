/*
 * Looks up a GuideViewHolder's name text and its phone and email containers by id in the row view,
 * and assigns them to the holder's fields. unbind sets those fields back to null.
 */
package pl.quanenex.szczecin.sections.tours.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.quanenex.szczecin.R;

public class GuideViewHolder_ViewBinding implements Unbinder {
  private GuideViewHolder target;

  @UiThread
  public GuideViewHolder_ViewBinding(GuideViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // class, and it names the field in the message.
    target.guideName = Utils.findRequiredViewAsType(source, R.id.guide_name, "field 'guideName'", TextView.class);
    target.phoneIco = Utils.findRequiredViewAsType(source, R.id.phone_ico, "field 'phoneIco'", LinearLayout.class);
    target.emailIco = Utils.findRequiredViewAsType(source, R.id.email_ico, "field 'emailIco'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideViewHolder target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guideName = null;
    target.phoneIco = null;
    target.emailIco = null;
  }
}
