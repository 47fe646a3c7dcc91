/*
 * Assigns a TourItemViewHolder's name text and photo view from the tour_name and tour_image ids,
 * and sets both back to null on unbind.
 */
package pl.quanenex.szczecin.sections.tours.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import pl.quanenex.szczecin.R;

public class TourItemViewHolder_ViewBinding implements Unbinder {
  private TourItemViewHolder target;

  @UiThread
  public TourItemViewHolder_ViewBinding(TourItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has a different class.
    target.tourTitle = Utils.findRequiredViewAsType(source, R.id.tour_name, "field 'tourTitle'", TextView.class);
    target.tourImage = Utils.findRequiredViewAsType(source, R.id.tour_image, "field 'tourImage'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TourItemViewHolder target = this.target;
    // A repeated unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tourTitle = null;
    target.tourImage = null;
  }
}
