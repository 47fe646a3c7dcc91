/*
 * Assigns a PlaceViewHolder's title, description and image fields from the place_ ids in the row
 * view. unbind sets them back to null.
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

public class PlaceViewHolder_ViewBinding implements Unbinder {
  private PlaceViewHolder target;

  @UiThread
  public PlaceViewHolder_ViewBinding(PlaceViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, and it names
    // the field in the error.
    target.pointTitle = Utils.findRequiredViewAsType(source, R.id.place_title, "field 'pointTitle'", TextView.class);
    target.pointDescription = Utils.findRequiredViewAsType(source, R.id.place_description, "field 'pointDescription'", TextView.class);
    target.pointImage = Utils.findRequiredViewAsType(source, R.id.place_image, "field 'pointImage'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceViewHolder target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointTitle = null;
    target.pointDescription = null;
    target.pointImage = null;
  }
}
