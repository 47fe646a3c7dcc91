/*
 * Wires the eight category buttons to the activity's single onCategoryClicked handler, on top of
 * the base activity's bindings. The constructor binds the base first, then finds each required
 * button, stores it and installs a debouncing listener that forwards the clicked view. The handler
 * tells the buttons apart by the view it receives. Unbind removes all eight listeners and then
 * releases the base bindings. It may run once per binding.
 */
package pl.quanenex.szczecin.sections.places;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.sections.BaseActivity_ViewBinding;

public class PlacesCategoriesActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, which nulls it and treats a null value as "already
   * unbound".
   */
  private PlacesCategoriesActivity target;

  /**
   * Each holds one category button so unbind can remove its listener. Required lookup guarantees
   * these are non-null after construction.
   */
  private View category0View;
  private View category1View;
  private View category2View;
  private View category3View;
  private View category4View;
  private View category5View;
  private View category6View;
  private View category7View;

  @UiThread
  public PlacesCategoriesActivity_ViewBinding(PlacesCategoriesActivity target) {
    // The one-argument form searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlacesCategoriesActivity_ViewBinding(final PlacesCategoriesActivity target, View source) {
    // The base class binds first, so a failure there stops the constructor before any button gets
    // a listener.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The description names the
    // handler method, so the error message points at it.
    view = Utils.findRequiredView(source, R.id.places_category_0, "method 'onCategoryClicked'");
    category0View = view;
    // Every button forwards its own view to the same handler, which chooses a category by that
    // view's id and tag. Repeat clicks are dropped by the debouncing listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCategoryClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.places_category_1, "method 'onCategoryClicked'");
    category1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCategoryClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.places_category_2, "method 'onCategoryClicked'");
    category2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCategoryClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.places_category_3, "method 'onCategoryClicked'");
    category3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCategoryClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.places_category_4, "method 'onCategoryClicked'");
    category4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCategoryClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.places_category_5, "method 'onCategoryClicked'");
    category5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCategoryClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.places_category_6, "method 'onCategoryClicked'");
    category6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCategoryClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.places_category_7, "method 'onCategoryClicked'");
    category7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCategoryClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws here, before any listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // No null checks are needed here, because the constructor's required lookups either stored all
    // eight views or threw. Removing each listener drops the captured activity reference held by
    // the button.
    category0View.setOnClickListener(null);
    category0View = null;
    category1View.setOnClickListener(null);
    category1View = null;
    category2View.setOnClickListener(null);
    category2View = null;
    category3View.setOnClickListener(null);
    category3View = null;
    category4View.setOnClickListener(null);
    category4View = null;
    category5View.setOnClickListener(null);
    category5View = null;
    category6View.setOnClickListener(null);
    category6View = null;
    category7View.setOnClickListener(null);
    category7View = null;

    // The base bindings are released after this class's own, in the reverse of the binding order.
    super.unbind();
  }
}
