/*
 * Assigns PlaceDetailsActivity's four bound view fields from the inflated layout, on top of the
 * base activity binding, and clears them again on unbind. The one-argument constructor searches
 * the activity window's decor view, so the layout must already be set.
 */
package pl.quanenex.szczecin.sections.places;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.sections.BaseActivity_ViewBinding;

public class PlaceDetailsActivity_ViewBinding extends BaseActivity_ViewBinding {
    private PlaceDetailsActivity target;

    @UiThread
    public PlaceDetailsActivity_ViewBinding(PlaceDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PlaceDetailsActivity_ViewBinding(PlaceDetailsActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, and the
        // quoted field description appears in the error message.
        target.placeImg = Utils.findRequiredViewAsType(source, R.id.place_image, "field 'placeImg'", SimpleDraweeView.class);
        target.tabs = Utils.findRequiredViewAsType(source, R.id.place_tab_layout, "field 'tabs'", TabLayout.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.place_view_pager, "field 'pager'", ViewPager.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.place_title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        PlaceDetailsActivity target = this.target;
        // unbind may run only once, and a second call fails with this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are nulled, and the base fields are
        // cleared last through super.unbind().
        this.target = null;

        target.placeImg = null;
        target.tabs = null;
        target.pager = null;
        target.title = null;

        super.unbind();
    }
}
