/*
 * Binds a place page fragment's views and click handlers to one inflated layout, and later
 * releases them. The constructor fills the fragment's label, icon, description, discount and
 * address fields, and may leave any of them null. It then looks up nine contact and add-on views
 * and, for each one found, installs a listener that forwards the click to the matching fragment
 * method. Each found view is kept in a field so unbind can later detach its listener. Construction
 * must come before unbind, and unbind may run only once.
 */
package pl.quanenex.szczecin.sections.places;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.quanenex.szczecin.R;

public class PlacePageFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Unbind sets it to null and uses that null as its
   * "already unbound" marker.
   */
  private PlacePageFragment target;

  /**
   * Each of these nine holds a clickable view found in the layout, or stays null when the layout
   * lacks that id. Unbind reads them to remove the listeners it installed.
   */
  private View detailsContactWwwView;
  private View detailsContactPhoneView;
  private View detailsContactAddressView;
  private View detailsContactEmailView;
  private View detailsAddonsAudioView;
  private View detailsAddonsVideoView;
  private View detailsAddonsMapView;
  private View detailsAddonsTourView;
  private View detailsAddonsRouteView;

  @UiThread
  public PlacePageFragment_ViewBinding(final PlacePageFragment target, View source) {
    this.target = target;

    View view;
    // findOptionalViewAsType returns null when the id is not in the layout, so every fragment
    // field bound this way may be null and must be checked before use. If the view exists but has
    // another type, the call throws instead.
    target.tour_txt = Utils.findOptionalViewAsType(source, R.id.tour_txt, "field 'tour_txt'", TextView.class);
    target.tour_ico = Utils.findOptionalViewAsType(source, R.id.tour_ico, "field 'tour_ico'", ImageView.class);
    target.route_txt = Utils.findOptionalViewAsType(source, R.id.route_txt, "field 'route_txt'", TextView.class);
    target.route_ico = Utils.findOptionalViewAsType(source, R.id.route_ico, "field 'route_ico'", ImageView.class);
    target.video_txt = Utils.findOptionalViewAsType(source, R.id.video_txt, "field 'video_txt'", TextView.class);
    target.video_ico = Utils.findOptionalViewAsType(source, R.id.video_ico, "field 'video_ico'", ImageView.class);
    target.audio_txt = Utils.findOptionalViewAsType(source, R.id.audio_txt, "field 'audio_txt'", TextView.class);
    target.audio_ico = Utils.findOptionalViewAsType(source, R.id.audio_ico, "field 'audio_ico'", ImageView.class);
    target.map_txt = Utils.findOptionalViewAsType(source, R.id.map_txt, "field 'map_txt'", TextView.class);
    target.map_ico = Utils.findOptionalViewAsType(source, R.id.map_ico, "field 'map_ico'", ImageView.class);
    target.placeDescription = Utils.findOptionalViewAsType(source, R.id.place_description, "field 'placeDescription'", TextView.class);
    target.discountEmpty = Utils.findOptionalViewAsType(source, R.id.discount_empty, "field 'discountEmpty'", TextView.class);
    target.discountTouristCard = Utils.findOptionalViewAsType(source, R.id.discount_tourist_card, "field 'discountTouristCard'", FrameLayout.class);
    target.discountTitle = Utils.findOptionalViewAsType(source, R.id.discount_title, "field 'discountTitle'", TextView.class);
    target.addressTxt = Utils.findOptionalViewAsType(source, R.id.address_txt, "field 'addressTxt'", TextView.class);
    // Each click target is looked up with a plain findViewById and guarded by a null check. A
    // layout without, say, details_contact_www leaves detailsContactWwwView null and installs no
    // listener, so layouts may omit any of the nine.
    view = source.findViewById(R.id.details_contact_www);
    if (view != null) {
      detailsContactWwwView = view;
      // The debouncing listener drops rapid repeat clicks and passes the clicked view to the
      // fragment method. The anonymous class captures the final target, so the view holds a
      // reference to the fragment until the listener is removed.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.openWWWUrl(p0);
        }
      });
    }
    view = source.findViewById(R.id.details_contact_phone);
    if (view != null) {
      detailsContactPhoneView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.callPhone(p0);
        }
      });
    }
    view = source.findViewById(R.id.details_contact_address);
    if (view != null) {
      detailsContactAddressView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.openLocation(p0);
        }
      });
    }
    view = source.findViewById(R.id.details_contact_email);
    if (view != null) {
      detailsContactEmailView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.writeEmail(p0);
        }
      });
    }
    view = source.findViewById(R.id.details_addons_audio);
    if (view != null) {
      detailsAddonsAudioView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.startAudio(p0);
        }
      });
    }
    view = source.findViewById(R.id.details_addons_video);
    if (view != null) {
      detailsAddonsVideoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.startVideo(p0);
        }
      });
    }
    view = source.findViewById(R.id.details_addons_map);
    if (view != null) {
      detailsAddonsMapView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.startMap(p0);
        }
      });
    }
    view = source.findViewById(R.id.details_addons_tour);
    if (view != null) {
      detailsAddonsTourView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.startTour(p0);
        }
      });
    }
    view = source.findViewById(R.id.details_addons_route);
    if (view != null) {
      detailsAddonsRouteView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.startRoute(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacePageFragment target = this.target;
    // A second call, or a call after an earlier unbind, throws. Callers must pair each binding
    // with exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so a repeated call fails at the check above even if a later
    // step throws.
    this.target = null;

    target.tour_txt = null;
    target.tour_ico = null;
    target.route_txt = null;
    target.route_ico = null;
    target.video_txt = null;
    target.video_ico = null;
    target.audio_txt = null;
    target.audio_ico = null;
    target.map_txt = null;
    target.map_ico = null;
    target.placeDescription = null;
    target.discountEmpty = null;
    target.discountTouristCard = null;
    target.discountTitle = null;
    target.addressTxt = null;

    // Removing the listener drops the captured fragment reference from a view that may outlive the
    // fragment. The null check matches the optional lookup in the constructor.
    if (detailsContactWwwView != null) {
      detailsContactWwwView.setOnClickListener(null);
      detailsContactWwwView = null;
    }
    if (detailsContactPhoneView != null) {
      detailsContactPhoneView.setOnClickListener(null);
      detailsContactPhoneView = null;
    }
    if (detailsContactAddressView != null) {
      detailsContactAddressView.setOnClickListener(null);
      detailsContactAddressView = null;
    }
    if (detailsContactEmailView != null) {
      detailsContactEmailView.setOnClickListener(null);
      detailsContactEmailView = null;
    }
    if (detailsAddonsAudioView != null) {
      detailsAddonsAudioView.setOnClickListener(null);
      detailsAddonsAudioView = null;
    }
    if (detailsAddonsVideoView != null) {
      detailsAddonsVideoView.setOnClickListener(null);
      detailsAddonsVideoView = null;
    }
    if (detailsAddonsMapView != null) {
      detailsAddonsMapView.setOnClickListener(null);
      detailsAddonsMapView = null;
    }
    if (detailsAddonsTourView != null) {
      detailsAddonsTourView.setOnClickListener(null);
      detailsAddonsTourView = null;
    }
    if (detailsAddonsRouteView != null) {
      detailsAddonsRouteView.setOnClickListener(null);
      detailsAddonsRouteView = null;
    }
  }
}
