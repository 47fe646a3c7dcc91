/*
 * Fills the view fields of BaseMapActivity from its layout and sends clicks on the GPS icon to
 * onGpsClick. Every lookup is required, so the layout must contain each id with the expected
 * widget type; otherwise the constructor throws. unbind sets each field back to null and removes
 * the one click listener. A second unbind throws.
 */
package pl.quanenex.szczecin.sections.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.melteren.android.maps.MapWrapperLayout;
import pl.quanenex.szczecin.R;

public class BaseMapActivity_ViewBinding implements Unbinder {
  private BaseMapActivity target;

  /**
   * The GPS icon is the only view with a listener, so it is the only view kept here.
   */
  private View view2131755226;

  @UiThread
  public BaseMapActivity_ViewBinding(BaseMapActivity target) {
    // Starting at the decor view means the lookups search the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseMapActivity_ViewBinding(final BaseMapActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also checks the widget class, so a Toolbar id that points to another
    // type fails here.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.mapLayout = Utils.findRequiredViewAsType(source, R.id.map_layout, "field 'mapLayout'", MapWrapperLayout.class);
    // The GPS icon is looked up once as a plain View because it serves two roles: the cast below
    // sets the field, and the same view gets the click listener.
    view = Utils.findRequiredView(source, R.id.gps_icon, "field 'gpsIcon' and method 'onGpsClick'");
    target.gpsIcon = Utils.castView(view, R.id.gps_icon, "field 'gpsIcon'", RelativeLayout.class);
    view2131755226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on to onGpsClick.
        target.onGpsClick(p0);
      }
    });
    target.pointInfo = Utils.findRequiredViewAsType(source, R.id.point_info, "field 'pointInfo'", RelativeLayout.class);
    target.pointInfoShadow = Utils.findRequiredView(source, R.id.point_info_shadow, "field 'pointInfoShadow'");
    target.pointInfoTitle = Utils.findRequiredViewAsType(source, R.id.point_info_title, "field 'pointInfoTitle'", TextView.class);
    // The generic ids rl_1 to rl_4 are mapped, in order, to the details, tour, add and compass
    // buttons; txt_3 and ico_3 are the add button's text and icon.
    target.detailsButton = Utils.findRequiredViewAsType(source, R.id.rl_1, "field 'detailsButton'", RelativeLayout.class);
    target.tourButton = Utils.findRequiredViewAsType(source, R.id.rl_2, "field 'tourButton'", RelativeLayout.class);
    target.addButton = Utils.findRequiredViewAsType(source, R.id.rl_3, "field 'addButton'", RelativeLayout.class);
    target.compassButton = Utils.findRequiredViewAsType(source, R.id.rl_4, "field 'compassButton'", RelativeLayout.class);
    target.addButtonText = Utils.findRequiredViewAsType(source, R.id.txt_3, "field 'addButtonText'", TextView.class);
    target.addButtonIcon = Utils.findRequiredViewAsType(source, R.id.ico_3, "field 'addButtonIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the activity reachable so its fields can still be cleared after
    // this.target is set to null.
    BaseMapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.mapLayout = null;
    target.gpsIcon = null;
    target.pointInfo = null;
    target.pointInfoShadow = null;
    target.pointInfoTitle = null;
    target.detailsButton = null;
    target.tourButton = null;
    target.addButton = null;
    target.compassButton = null;
    target.addButtonText = null;
    target.addButtonIcon = null;

    // The listener is removed after the fields are cleared, and its view reference is dropped
    // last.
    view2131755226.setOnClickListener(null);
    view2131755226 = null;
  }
}
