package pl.melteren.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Holds the map. The map shows an info window only as a picture, so touches on the shown window
 * are handed to the live window view (moved into its own coordinates) and its buttons can react.
 * The window stands above its marker point, raised by the marker's height (the bottom offset).
 */
public class MapWrapperLayout extends RelativeLayout {

	private GoogleMap map;
	private int bottomOffsetPixels;
	private Marker marker;
	private View infoWindow;

	public MapWrapperLayout(Context context) {
		super(context);
	}

	public MapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(GoogleMap map, int bottomOffsetPixels) {
		this.map = map;
		this.bottomOffsetPixels = bottomOffsetPixels;
	}

	public void setBottomOffsetPixels(int bottomOffsetPixels) {
		this.bottomOffsetPixels = bottomOffsetPixels;
	}

	/**
	 * Called when a window is made for a marker, so later touches can reach that window.
	 */
	public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
		this.marker = marker;
		this.infoWindow = infoWindow;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (map != null && marker != null && infoWindow != null && marker.isInfoWindowShown()) {
			Point point = map.getProjection().toScreenLocation(marker.getPosition());
			MotionEvent copy = MotionEvent.obtain(ev);
			copy.offsetLocation(-point.x + infoWindow.getWidth() / 2f,
					-point.y + infoWindow.getHeight() + bottomOffsetPixels);
			handled = infoWindow.dispatchTouchEvent(copy);
			copy.recycle();
		}
		return handled || super.dispatchTouchEvent(ev);
	}
}
