/*
 * Map marker for one tour point, ordered by the point's numeric sort value. Each marker builder
 * first reuses the icon bytes cached on the tour point. When there are none, or decoding them
 * fails, it draws a new bitmap and saves its bytes back to the tour point. A sort value other than
 * "0" is shown on the marker as its label.
 */
package pl.quanenex.szczecin.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.orhanobut.logger.Logger;

import org.valtano.Marker;

import pl.melteren.android.util.ImageUtil;
import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.addons.AddOns;
import pl.quanenex.szczecin.model.TourPoint;
import pl.quanenex.szczecin.utils.Utils;

public class TourMapPoint extends MapPoint implements Comparable<MapPoint>{
	
	protected TourPoint tour_point;
	
	public TourMapPoint(Context c, double lat, double lng, TourPoint tour_point) {
		super(c, lat, lng, tour_point.title);
		this.tour_point = tour_point;
		setPlace(tour_point.getPlace());
		refreshMarker();
	}

	@Override
	protected Drawable adjustMarker(Drawable marker_icon) {
		// A decode failure is only logged and falls through to drawing a new marker.
		if (tour_point.icon_bitmap != null) {
			try {
				return ImageUtil.getDrawableFromByteArray (tour_point.icon_bitmap, context.getResources());
			} catch (Exception e1) {
				Logger.e(e1, "TourMapPoint load exception.");
			}
		}
		String text;
		if (tour_point.sort.equals("0")) text = "";
		else text = tour_point.sort;
		Bitmap marker = Utils.createMarkerFromLayout(context, pl.quanenex.szczecin.R.layout.marker, text);
		try {
			// A failed save is only logged; the new bitmap is still returned.
			tour_point.setValue("icon_bitmap", ImageUtil.convertBitmapToByteArray(marker));
			tour_point.save();
		} catch (Exception e) {
			Logger.e(e, "TourMapPoint save exception.");
		}
		return new BitmapDrawable(context.getResources(), marker);
	}
	
	@Override
	protected Drawable adjustMarker(Drawable marker_icon, boolean old) {
		if (tour_point.icon_bitmap != null) {
			try {
				return ImageUtil.getDrawableFromByteArray (tour_point.icon_bitmap, context.getResources());
			} catch (Exception e1) {
				Logger.e(e1, "TourMapPoint load exception.");
			}
		}
		
		double scale = 1.6;
		// Recolors a mutable ARGB_8888 copy, so the bitmap behind marker_icon is left as it was.
		Bitmap marker = ((BitmapDrawable) marker_icon).getBitmap();
		marker = marker.copy(Bitmap.Config.ARGB_8888, true);
		Bitmap glow = BitmapFactory.decodeResource(context.getResources(), R.drawable.point_glow );
		Bitmap background = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_description_background_2);

		if (tour_point.getPlace() != null) {
			if (tour_point.getPlace().getCategory() != null) {
				// The color is an "r,g,b" string, so "12,34,56" gives Color.rgb(12, 34, 56). Fewer
				// than three parts, or a non-number, throws here because this code is outside any
				// try.
				String category_color = tour_point.getPlace().getCategory().color;
				to = Color.rgb(Integer.parseInt(category_color.split(",")[0]),
						Integer.parseInt(category_color.split(",")[1]),
						Integer.parseInt(category_color.split(",")[2]));
			} else {
				to = Color.rgb(133, 185, 22);
			}
			// Pixels accepted by match are set to to, but only when the tour point has a place.
			for(int x = 0; x < marker.getWidth(); x++) {
				for(int y = 0; y < marker.getHeight(); y++) {
					if (match (marker.getPixel(x, y))) {
						marker.setPixel(x, y, to);
					}    	
				}
			}
		} 
		
		int canvas_width = background.getWidth(); 
		// For a marker 50 px high the canvas is 80 px high, and the marker is drawn 80 - 80/1.6 =
		// 30 px down, filling the lower part.
		int canvas_height = (int) (scale * marker.getHeight());
		Bitmap canv = Bitmap.createBitmap(canvas_width, canvas_height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(canv);
		canvas.drawBitmap(marker, (canvas_width - marker.getWidth() )/ 2, (float)(canvas_height - canvas_height / scale), null);
		Drawable glow_d = new BitmapDrawable(context.getResources(), glow);
		glow_d.setBounds(3, (int)(canvas_height - canvas_height / scale+2), marker.getWidth()-3, (int)(canvas_height - canvas_height / scale + glow.getHeight()+5));
		glow_d.draw(canvas);
		if (!tour_point.sort.equals("0")) {
			String text = tour_point.sort;
			Paint p = new Paint();
			p.setColor(Marker.DESCRIPTION_TEXT_COLOR);
			p.setTextSize( (background.getWidth() * 2) / 3);
			p.setAntiAlias(true);
			p.setTypeface(AddOns.getTextFont());
			Rect bounds = new Rect();
			p.getTextBounds(text, 0, text.length(), bounds);
			int x_delta = (bounds.right - bounds.left)/2;
			// top lies above bottom, so y_delta is minus half the text height, and the baseline
			// falls below the center by that amount, which centers the text vertically.
			int y_delta = (bounds.top - bounds.bottom)/2;
			// The label background is drawn at the top-left, only when there is a label.
			canvas.drawBitmap(background, 0, 0, null);
			canvas.drawText(text, background.getWidth()/2 - x_delta , background.getHeight()/2 - y_delta, p);
		}
		
		try {
			tour_point.setValue("icon_bitmap", ImageUtil.convertBitmapToByteArray(canv));
			tour_point.save();
		} catch (Exception e) {
			Logger.e(e, "TourMapPoint save exception.");
		}
		return new BitmapDrawable(context.getResources(), canv);
	}

	@Override
    public int compareTo(MapPoint another) {
    	if (!(another instanceof TourMapPoint)) throw new ClassCastException("A TourMapPoint object expected.");
        // Orders by number, not text: sort "3" against "10" gives 3 - 10 = -7, so "3" comes first.
        // A sort value that is not a number throws NumberFormatException.
        return Integer.parseInt(this.tour_point.sort) - Integer.parseInt(((TourMapPoint)another).tour_point.sort);
    }
	
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}
	
	public TourPoint getTourPoint () {
		return tour_point;
	}
}
