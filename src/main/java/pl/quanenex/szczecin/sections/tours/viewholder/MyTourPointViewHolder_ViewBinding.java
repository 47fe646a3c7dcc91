/*
 * Fills a MyTourPointViewHolder's title, description and image fields from the views with the
 * point ids in the row layout. unbind empties the fields again, so the holder no longer refers to
 * those views.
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

public class MyTourPointViewHolder_ViewBinding implements Unbinder {
  private MyTourPointViewHolder target;

  @UiThread
  public MyTourPointViewHolder_ViewBinding(MyTourPointViewHolder target, View source) {
    this.target = target;

    // PointViewHolder also uses the point_title id. Each lookup here throws if the view is missing
    // or is of a different class.
    target.pointTitle = Utils.findRequiredViewAsType(source, R.id.point_title, "field 'pointTitle'", TextView.class);
    target.pointDescription = Utils.findRequiredViewAsType(source, R.id.point_description, "field 'pointDescription'", TextView.class);
    target.pointImage = Utils.findRequiredViewAsType(source, R.id.point_image, "field 'pointImage'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTourPointViewHolder target = this.target;
    // A repeated unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointTitle = null;
    target.pointDescription = null;
    target.pointImage = null;
  }
}
