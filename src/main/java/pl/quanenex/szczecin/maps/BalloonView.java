/*
 * Builds the custom info window shown above a map marker: it inflates the balloon layout into a
 * LinearLayout, fills in the title, and sets up four buttons whose visibility and labels depend on
 * whether the MapPoint carries a Place. Each button gets the MapPoint as its tag and an
 * OnInfoWindowElemTouchListener bound to the marker. A confirmed tap goes through onClick, which
 * picks a handler by view id. The handlers open place details, a route map or a compass screen, or
 * toggle the place in the user's tour and relabel button 3 in place.
 */
package pl.quanenex.szczecin.maps;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.Marker;

import org.valtano.CompassActivity;

import pl.melteren.android.maps.OnInfoWindowElemTouchListener;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.addons.AddOns;
import pl.quanenex.szczecin.info.PlaceInfo;

/**
 * A view representing a MapMarker information balloon.
 */
public class BalloonView extends FrameLayout implements View.OnClickListener {
  /**
   * Used to start activities and show toasts from the button handlers.
   */
  private Context context;
  private LinearLayout layout;
  /**
   * inflate with a non-null root returns that root, so this is the same LinearLayout as layout,
   * and every button lookup searches it.
   */
  private View balloon_view;
  /**
   * The marker this balloon belongs to; it is handed to every touch listener so a confirmed click
   * can redraw the marker's window.
   */
  private Marker marker;
  
  public BalloonView(Context context, int markerWidth, final MapPoint item, Marker m) {
    super(context);
    this.context = context;
    this.marker = m;

    // Set up the padding
    setPadding(10, 0, 10, markerWidth);

    // Root layout
    layout = new LinearLayout(context);
    layout.setVisibility(LinearLayout.VISIBLE);
    LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    balloon_view = mInflater.inflate(R.layout.layout_map_info_window, layout);
    FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lParams.gravity = Gravity.NO_GRAVITY;
    addView(layout, lParams);
    setData(item, context);
  }

  /**
   * Here is the place where the overlayItem gets drawn and previously set on the view.
   */
  public void setData(final MapPoint item, Context context) {
    // Can be called again with another item; it re-shows the layout and rewrites the title and
    // buttons on the same inflated views.
    layout.setVisibility(LinearLayout.VISIBLE);
    setTitle(item);
    setButtons(item);
  }

  /**
   * Draws the title. If none is set, the title view is set to GONE.
   * @param item the current overlay item
   */
  private void setTitle(final MapPoint item) {
    TextView title = (TextView) balloon_view.findViewById(R.id.info_window_title);
    if (item.getName() != null) {
      title.setVisibility(VISIBLE);
      title.setText(item.getName());
      title.setTypeface(AddOns.getTextFontBold());
    } else {
      title.setVisibility(GONE);
    }
  }

  private void setButtons(final MapPoint item) {
    TextView button_1 = (TextView) balloon_view.findViewById(R.id.balloon_btn_1);
    TextView button_2 = (TextView) balloon_view.findViewById(R.id.balloon_btn_2);
    TextView button_3 = (TextView) balloon_view.findViewById(R.id.balloon_btn_3);
    TextView button_4 = (TextView) balloon_view.findViewById(R.id.balloon_btn_4);
    RelativeLayout rv_button_1 = (RelativeLayout) balloon_view.findViewById(R.id.rv_balloon_btn_1);
    RelativeLayout rv_button_2 = (RelativeLayout) balloon_view.findViewById(R.id.rv_balloon_btn_2);
    RelativeLayout rv_button_3 = (RelativeLayout) balloon_view.findViewById(R.id.rv_balloon_btn_3);
    RelativeLayout rv_button_4 = (RelativeLayout) balloon_view.findViewById(R.id.rv_balloon_btn_4);

    button_1.setTypeface(AddOns.getTextFontBold());
    button_2.setTypeface(AddOns.getTextFontBold());
    button_3.setTypeface(AddOns.getTextFontBold());
    button_4.setTypeface(AddOns.getTextFontBold());

    // Buttons 1 and 3 should be displayed only if Item is coming from database
    if (item.getPlace() == null) {
      // Only buttons 1 and 3 are hidden; buttons 2 and 4 keep their current visibility, since the
      // route and compass handlers work from coordinates and name alone.
      rv_button_1.setVisibility(GONE);
      rv_button_3.setVisibility(GONE);
    } else {
      rv_button_1.setVisibility(VISIBLE);
      rv_button_2.setVisibility(VISIBLE);
      rv_button_3.setVisibility(VISIBLE);
      rv_button_4.setVisibility(VISIBLE);

      // Switches button 1's background drawable to level 1.
      button_1.getBackground().setLevel(1);
      // The label names what the next tap will do: remove the place if it is already in the tour,
      // add it otherwise.
      if (item.getPlace().existsInMyTour()) {
        button_3.setText(R.string.text_tourdel);
      } else {
        button_3.setText(R.string.text_touradd);
      }
    }

    // The tag is how onClick gets the MapPoint back, since it receives only the view.
    button_1.setTag(item);
    button_2.setTag(item);
    button_3.setTag(item);
    button_4.setTag(item);

    // Taps arrive through these marker-bound listeners, which call onClickConfirmed. The map
    // renders info windows as images, so plain click listeners on the buttons would not fire.
    setOnTouchListener(button_1);
    setOnTouchListener(button_2);
    setOnTouchListener(button_3);
    setOnTouchListener(button_4);

    button_1.setClickable(true);
    button_2.setClickable(true);
    button_3.setClickable(true);
    button_4.setClickable(true);
  }

  private void setOnTouchListener(View v) {
    OnInfoWindowElemTouchListener viewOnInfoWindowElemTouchListener = new OnInfoWindowElemTouchListener(v) {
      @Override
      protected void onClickConfirmed(View v, Marker marker) {
        onClick(v);

        // The map shows the window as a static image, so it is hidden and shown again to redraw
        // the label that button3Click just changed; the adapter hands back the same cached
        // balloon.
        if (v.getId() == R.id.balloon_btn_3) {
          marker.hideInfoWindow();
          marker.showInfoWindow();
        }
      }
    };

    viewOnInfoWindowElemTouchListener.setMarker(marker);

    v.setOnTouchListener(viewOnInfoWindowElemTouchListener);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    MapPoint item = (MapPoint) view.getTag();

    // Ids other than the four buttons are ignored.
    switch (id) {
      case R.id.balloon_btn_1:
        button1Click(item);
        break;
      case R.id.balloon_btn_2:
        button2Click(item);
        break;
      case R.id.balloon_btn_3:
        button3Click(item);
        break;
      case R.id.balloon_btn_4:
        button4Click(item);
        break;
      default:
        break;
    }
  }

  private void button1Click(MapPoint item) {
    // Reached only when the item has a Place, because button 1 is hidden otherwise.
    Intent intent = new Intent(context, PlaceInfo.class);
    intent.putExtra("place_id", item.getPlace().id);
    context.startActivity(intent);
  }

  private void button2Click(MapPoint item) {
    Intent intent = new Intent(context, RouteMapActivity.class);
    // Coordinates travel as strings; string concatenation turns a null name into the text "null".
    intent.putExtra("latitude", "" + item.getLat());
    intent.putExtra("longitude", "" + item.getLng());
    intent.putExtra("title", "" + item.getName());
    intent.putExtra("show_route", true);
    // The place id is optional, so this button also works for points without a Place.
    if (item.getPlace() != null) {
      intent.putExtra("place_id", item.getPlace().id);
    }
    context.startActivity(intent);
  }

  private void button3Click(MapPoint item) {
    // Toggles tour membership, then sets the label to the opposite action so it matches the new
    // state.
    if (item.getPlace().existsInMyTour()) {
      item.getPlace().delFromMyTour();
      Toast.makeText(context, R.string.text_tourdel_toast, Toast.LENGTH_LONG).show();
      // findViewById on this view searches the inflated balloon, so it reaches the same button set
      // up in setButtons.
      TextView button_3 = findViewById(R.id.balloon_btn_3);
      button_3.setText(R.string.text_touradd);
    } else {
      item.getPlace().addToMyTour();
      Toast.makeText(context, R.string.text_touradd_toast, Toast.LENGTH_LONG).show();
      TextView button_3 = findViewById(R.id.balloon_btn_3);
      button_3.setText(R.string.text_tourdel);
    }
  }

  private void button4Click(MapPoint item) {
    // Like the route button, this uses only the name and coordinates, so it needs no Place.
    Intent intent = new Intent(context, CompassActivity.class);
    intent.putExtra("place_name", item.getName());
    intent.putExtra("place_latitude", "" + item.getLat());
    intent.putExtra("place_longitude", "" + item.getLng());
    context.startActivity(intent);
  }

}
