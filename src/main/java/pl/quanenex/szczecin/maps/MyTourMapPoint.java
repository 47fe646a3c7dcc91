/*
 * Builds the marker image for a point of the user's tour. The base marker is recoloured with its
 * place category's colour and placed under a badge area, with a glow beneath it. When the point's
 * sort position is not "0", that number is drawn on the badge. refreshSort changes the position
 * and redraws the marker.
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

import org.valtano.Marker;

import pl.quanenex.szczecin.R;
import pl.quanenex.szczecin.addons.AddOns;
import pl.quanenex.szczecin.model.TourPoint;

public class MyTourMapPoint extends TourMapPoint {

	public MyTourMapPoint(Context context, double lat, double lng, TourPoint point) {
		super(context, lat, lng, point);
	}

	@Override
	protected Drawable adjustMarker(Drawable d) {
		double scale= 1.6;
		Bitmap src= ((BitmapDrawable) d).getBitmap();
		// setPixel needs a mutable bitmap, so the source is copied into a mutable ARGB_8888 one.
		Bitmap bitmap= src.copy(Bitmap.Config.ARGB_8888, true);
		Bitmap glow= BitmapFactory.decodeResource(context.getResources(), R.drawable.point_glow);
		Bitmap blue= BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_description_background_2);
		if (tour_point.getPlace() != null && tour_point.getPlace().getCategory() != null) {
			
			String color= tour_point.getPlace().getCategory().color;
			// The category colour is an "r,g,b" string, e.g. "255,128,0" gives
			// Color.rgb(255,128,0); each pixel for which match is true is replaced with it.
			to= Color.rgb(Integer.parseInt(color.split(",")[0]), Integer.parseInt(color.split(",")[1]), Integer.parseInt(color.split(",")[2]));
			for(int x = 0; x < bitmap.getWidth(); x++) { 
			    for(int y = 0; y < bitmap.getHeight(); y++) {    
			        if(match(bitmap.getPixel(x, y))) {
			            bitmap.setPixel(x, y, to);
			        }
			    }               
			}
		}
		
		int canvas_width= blue.getWidth();
		// The canvas is as wide as the badge and 1.6 times the marker height; e.g. a 50 px marker
		// gives 80 px, and the marker is drawn 30 px down, leaving room for the badge above it.
		int canvas_height= (int) (bitmap.getHeight() * scale);
		Bitmap canv= Bitmap.createBitmap(canvas_width, canvas_height, Bitmap.Config.ARGB_8888);
		Canvas c= new Canvas(canv);
		c.drawBitmap(bitmap, (canvas_width - bitmap.getWidth())/2, (float) (canvas_height - canvas_height/scale), null);
		Drawable glow_d= new BitmapDrawable(context.getResources(), glow);
		glow_d.setBounds(3, (int) (canvas_height - canvas_height/scale + 2), bitmap.getWidth() - 3, (int) (canvas_height - canvas_height/scale + glow.getHeight() + 5));
		glow_d.draw(c);
		if (!tour_point.sort.equals("0")) {
			String text= tour_point.sort;
			Paint paint= new Paint();
			paint.setColor(Marker.DESCRIPTION_TEXT_COLOR);
			paint.setTextSize(blue.getWidth()*2/3);
			paint.setAntiAlias(true);
			paint.setTypeface(AddOns.getTextFont());
			Rect rect= new Rect();
			paint.getTextBounds(text, 0, text.length(), rect);
			int dx= (rect.right - rect.left)/2;
			// dy is minus half the text height, so subtracting it moves the baseline down and
			// centres the digits vertically on the badge.
			int dy= (rect.top - rect.bottom)/2;
			c.drawBitmap(blue, 0, 0, null);
			c.drawText(text, blue.getWidth()/2 - dx, blue.getHeight()/2 - dy, paint);
			
		}
		return new BitmapDrawable(context.getResources(), canv);
	}
	
	@Override
	public Drawable getMarker() {
		return marker;
	}
	
	public void refreshSort(int indexOf) {
		String new_sort= "0";
		// Index 0 becomes sort "1"; a negative index gives "0", and the redrawn marker then has no
		// badge.
		if (indexOf >= 0) new_sort= "" + (indexOf + 1); 
		tour_point.changeSort(new_sort);
		refreshMarker();
	}
	

}
