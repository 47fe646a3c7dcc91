/*
 * Holds one map position with its name and optional Place, and produces the marker icon and
 * MarkerOptions for it. The constructor does not build the marker drawable; setPlace or drawMarker
 * builds it through adjustMarker. adjustMarker decodes the icon stored on the place's category, or
 * else renders one from a layout and stores its bytes on the category. getMarkerOptions draws that
 * drawable into a bitmap and tags the marker with a snippet that the info window adapter uses to
 * find this point.
 */
package pl.quanenex.szczecin.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.orhanobut.logger.Logger;

import pl.melteren.android.util.ImageUtil;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.model.Place;
import pl.quanenex.szczecin.model.PlaceCategory;
import pl.quanenex.szczecin.utils.Utils;

public class MapPoint {
  private String name;
  private Place place = null;
  private int order;
  private Color color;

  private double lat;
  private double lng;

  /**
   * Null until refreshMarker runs; getMarker and both MarkerOptions builders need it set.
   */
  protected Drawable marker;
  protected Context context;
  /**
   * Packed color last applied by the two-argument adjustMarker.
   */
  protected int to = 0;
  private LatLng geo_point;


  /**
   * match accepts a pixel only when every channel differs from FROM_COLOR by less than this.
   */
  private final static int THRESHOLD = 3;
  private final static int FROM_COLOR[] = {127, 127, 127};

  public MapPoint(Context context, double lat, double lng, String name) {
    this.context = context;

    setName(name);
    setLat(lat);
    setLng(lng);
    setGeoPoint(new LatLng(lat, lng));
  }

  protected void refreshMarker() {
    // The loaded drawable is passed in, but the one-argument adjustMarker does not read it.
    marker = context.getResources().getDrawable(R.drawable.point_marker);
    marker = adjustMarker(marker);
  }

  protected Drawable adjustMarker(Drawable d) {
    // An icon stored on the category takes priority; a decode failure is logged and falls through
    // to building a new one.
    if (place != null && place.getCategory() != null && place.getCategory().marker != null) {
      try {
        return ImageUtil.getDrawableFromByteArray(place.getCategory().marker, context.getResources());
      } catch (Exception e) {
        Logger.e(e, "MapPoint load exception.");
      }
    }

    // With no stored icon, one is rendered from the marker layout with empty text.
    Bitmap bitmap = Utils.createMarkerFromLayout(context, R.layout.marker, "");
    try {
      // The bitmap bytes are saved on the category under "marker". With no place or category this
      // throws and is logged, and the bitmap is still returned.
      PlaceCategory category = place.getCategory();
      category.setValue("marker", ImageUtil.convertBitmapToByteArray(bitmap));
      category.save();
    } catch (Exception e) {
      Logger.e(e, "MapPoint save exception.");
    }

    return new BitmapDrawable(context.getResources(), bitmap);

  }

  /**
   * Variant that works on the passed bitmap: it replaces grey pixels with the category color,
   * draws a glow on top and saves the result on the category.
   */
  protected Drawable adjustMarker(Drawable d, boolean old) {

    if (place != null && place.getCategory() != null && place.getCategory().marker != null) {
      try {
        return ImageUtil.getDrawableFromByteArray(place.getCategory().marker, context.getResources());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    Bitmap src = ((BitmapDrawable)d).getBitmap();
    // A mutable ARGB_8888 copy is needed because setPixel and the Canvas write into it; the source
    // drawable is left as it is.
    Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);

    if (this.place != null) {
      if (this.place.getCategory() != null) {
        // The category color is an "r,g,b" string; for "10,20,30" the three parsed parts give
        // Color.rgb(10, 20, 30).
        String to_color = this.place.getCategory().color;
        to = Color.rgb(Integer.parseInt(to_color.split(",")[0]),
                Integer.parseInt(to_color.split(",")[1]),
                Integer.parseInt(to_color.split(",")[2]));
      } else {
        to = Color.rgb(133, 185, 22);
      }

      // Runs only when a place is set; every pixel is tested, so the cost grows with width times
      // height.
      for (int x = 0; x < bitmap.getWidth(); x++) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
          if (match(bitmap.getPixel(x, y))) {
            bitmap.setPixel(x, y, to);
          }
        }
      }
    }

    Canvas c = new Canvas(bitmap);
    c.setDensity(((BitmapDrawable)d).getBitmap().getDensity());
    Bitmap glow = BitmapFactory.decodeResource(context.getResources(), R.drawable.point_glow);
    Drawable glow_d = new BitmapDrawable(context.getResources(), glow);
    // The glow spans the bitmap width less 3 px on each side, from y 2 down to 5 px past the
    // glow's own height.
    glow_d.setBounds(3,2, bitmap.getWidth()-3, glow.getHeight()+5);

    glow_d.draw(c);

    if (place != null && place.getCategory() != null) {
      try {
        PlaceCategory category = place.getCategory();
        category.setValue("marker", ImageUtil.convertBitmapToByteArray(bitmap));
        category.save();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return new BitmapDrawable(context.getResources(), bitmap);
  }

  protected boolean match(int pixel) {
    // Example: a pixel of 129,126,127 differs by 2, 1 and 0 and matches, while 130 in any channel
    // differs by 3 and does not, so each channel must lie between 125 and 129.
    return (Math.abs(Color.red(pixel) - FROM_COLOR[0]) < THRESHOLD) &&
            (Math.abs(Color.green(pixel) - FROM_COLOR[1]) < THRESHOLD) &&
            (Math.abs(Color.blue(pixel) - FROM_COLOR[2]) < THRESHOLD);
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setPlace(Place place) {
    // Setting a place rebuilds the marker, since the icon depends on the place's category.
    this.place = place;
    refreshMarker();
  }

  public Place getPlace() {
    return place;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public int getOrder() {
    return order;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public Color getColor() {
    return color;
  }

  public void setLat(double lat) {
    this.lat = lat;
  }

  public double getLat() {
    return lat;
  }

  public void setLng(double lng) {
    this.lng = lng;
  }

  public double getLng() {
    return lng;
  }

  public Drawable getMarker() {
    return marker;
  }

  public void drawMarker() {
    refreshMarker();
  }

  public void setGeoPoint(LatLng geo_point) {
    this.geo_point = geo_point;
  }

  public LatLng getGeoPoint() {
    return this.geo_point;
  }

  public MarkerOptions getMarkerOptions() {
    // The drawable is drawn into a bitmap of its intrinsic size because MarkerOptions takes a
    // BitmapDescriptor.
    Bitmap mDotMarkerBitmap = Bitmap.createBitmap(getMarker().getIntrinsicWidth(), getMarker().getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(mDotMarkerBitmap);
    getMarker().setBounds(0, 0, mDotMarkerBitmap.getWidth(), mDotMarkerBitmap.getHeight());
    getMarker().draw(canvas);
    BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(mDotMarkerBitmap);

    // The snippet is the point's key in the screens' point lists, which the balloon adapters
    // look the point up by.
    return new MarkerOptions().icon(bd).position(getGeoPoint())
            .snippet(place != null ? place.getId() : getGeoPointString())
            .draggable(false)
            .visible(true);
  }

  /**
   * Same icon as getMarkerOptions, with the name as title instead of the snippet.
   */
  public MarkerOptions getMarkerOptionsWithoutSnippet() {
    Bitmap mDotMarkerBitmap = Bitmap.createBitmap(getMarker().getIntrinsicWidth(), getMarker().getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(mDotMarkerBitmap);
    getMarker().setBounds(0, 0, mDotMarkerBitmap.getWidth(), mDotMarkerBitmap.getHeight());
    getMarker().draw(canvas);

    return new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(mDotMarkerBitmap))
            .title(getName())
            .position(getGeoPoint())
            .draggable(false)
            .visible(true);
  }

  public String getPlaceId() {
    // Requires a Place to be set.
    return place.getId();
  }

  public String getGeoPointString() {
    // Example: latitude 1.5 and longitude 2.25 give "1.5,2.25"; this is the snippet for points
    // without a Place.
    return this.geo_point.latitude+","+this.geo_point.longitude;
  }

  @Override
  public String toString() {
    return "MapPoint{" +
            "name='" + name + '\'' +
            ", place=" + place +
            ", order=" + order +
            ", color=" + color +
            ", lat=" + lat +
            ", lng=" + lng +
            ", marker=" + marker +
            ", context=" + context +
            ", to=" + to +
            ", geo_point=" + geo_point +
            '}';
  }
}
