/*
 * Connects the six section tiles of HomeActivity to its click methods. The constructor looks up
 * each tile in the layout, keeps it, and sets a debouncing listener that calls the matching method
 * on the activity. unbind removes every listener and drops every reference. It works only once: a
 * second call throws because target is already null.
 */
package pl.quanenex.szczecin.sections.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.quanenex.szczecin.R;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * A non-null target marks the bindings as live; unbind sets it to null.
   */
  private HomeActivity target;

  /**
   * Each view field keeps one tile so that unbind can remove its click listener later.
   */
  private View view2131755258;

  private View view2131755262;

  private View view2131755264;

  private View view2131755266;

  private View view2131755268;

  private View view2131755269;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // The window's decor view is the root of the whole activity, so every id in the layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, and the description string is used
    // in that error message.
    view = Utils.findRequiredView(source, R.id.home_section_tourist_card, "method 'onSectionTouristCardClicked'");
    view2131755258 = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap does not open a section twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSectionTouristCardClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_section_events, "method 'onSectionEventsClicked'");
    view2131755262 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSectionEventsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_section_routes, "method 'onSectionRoutesClicked'");
    view2131755264 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSectionRoutesClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_section_info, "method 'onSectionInfoClicked'");
    view2131755266 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSectionInfoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_section_places, "method 'onSectionPlacesClicked'");
    view2131755268 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSectionPlacesClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_section_map, "method 'onSectionMapClicked'");
    view2131755269 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSectionMapClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Guards against a second unbind, since the views would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener breaks the anonymous listener's reference to the activity, so the
    // tile no longer keeps it reachable.
    view2131755258.setOnClickListener(null);
    view2131755258 = null;
    view2131755262.setOnClickListener(null);
    view2131755262 = null;
    view2131755264.setOnClickListener(null);
    view2131755264 = null;
    view2131755266.setOnClickListener(null);
    view2131755266 = null;
    view2131755268.setOnClickListener(null);
    view2131755268 = null;
    view2131755269.setOnClickListener(null);
    view2131755269 = null;
  }
}
