/*
 * Stand-in for the map renderer's view: a plain background (no tiles) with the map's lines drawn
 * on it, one image view per marker at its place, and the shown info window as a still image above
 * its marker, as the real map shows it (which is why a live window needs MapWrapperLayout's touch
 * forwarding). Tapping a marker view or the background runs the map's listeners; a marker view is
 * described by its marker's title, else its snippet, and the window by the texts it shows; the
 * window's image carries the live window view it pictures as its tag.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    /** Used while the view has not been laid out yet. */
    private static final int UNMEASURED_SIZE = 256;

    final GoogleMap map = new GoogleMap(this);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ImageView infoWindow;
    private Point touch;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(232, 228, 216));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        // A tap without a touch position (e.g. a click from code) lands on the map's centre.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.clickMap(touch != null ? map.getProjection().fromScreenLocation(touch) : map.getCameraPosition().target);
                touch = null;
            }
        });
    }

    /** Hands the map over on the main thread, after the caller's current work, as a device does. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    int mapWidth() {
        return getWidth() > 0 ? getWidth() : UNMEASURED_SIZE;
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : UNMEASURED_SIZE;
    }

    boolean hasInfoWindow() {
        return infoWindow != null;
    }

    /** Rebuilds the marker views and the info window after the map changed. */
    void showContent() {
        removeAllViews();
        infoWindow = null;
        for (final Marker marker : map.markers()) {
            if (!marker.isVisible()) continue;
            ImageView markerView = new ImageView(getContext());
            if (marker.getIcon() != null) markerView.setImageBitmap(marker.getIcon().getBitmap());
            markerView.setMinimumWidth(16);
            markerView.setMinimumHeight(16);
            markerView.setContentDescription(marker.getTitle() != null ? marker.getTitle() : marker.getSnippet());
            markerView.setTag(marker);
            markerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.clickMarker(marker);
                }
            });
            addView(markerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        Marker shown = map.infoWindowMarker();
        if (shown != null) {
            View window = infoWindowFor(shown);
            Bitmap image = snapshot(window);
            if (image != null) {
                infoWindow = new ImageView(getContext());
                infoWindow.setImageBitmap(image);
                infoWindow.setTag(window);
                infoWindow.setContentDescription(String.join(" | ", texts(window, new ArrayList<String>())));
                // Taps on the window are its own, not taps on the map.
                infoWindow.setClickable(true);
                addView(infoWindow, new LayoutParams(image.getWidth(), image.getHeight()));
            }
        }
        requestLayout();
        invalidate();
    }

    /** The adapter's window, else its contents in a frame, else the title and snippet. */
    private View infoWindowFor(Marker marker) {
        GoogleMap.InfoWindowAdapter adapter = map.infoWindowAdapter();
        if (adapter != null) {
            View window = adapter.getInfoWindow(marker);
            if (window != null) return window;
            View contents = adapter.getInfoContents(marker);
            if (contents != null) {
                FrameLayout frame = new FrameLayout(getContext());
                frame.setBackgroundColor(Color.WHITE);
                frame.addView(contents);
                return frame;
            }
        }
        if (marker.getTitle() == null) return null;
        LinearLayout window = new LinearLayout(getContext());
        window.setOrientation(LinearLayout.VERTICAL);
        window.setBackgroundColor(Color.WHITE);
        window.setPadding(12, 8, 12, 8);
        TextView title = new TextView(getContext());
        title.setText(marker.getTitle());
        title.setTextColor(Color.BLACK);
        window.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(getContext());
            snippet.setText(marker.getSnippet());
            snippet.setTextColor(Color.DKGRAY);
            window.addView(snippet);
        }
        return window;
    }

    /** The texts a window shows, for its description. */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Lays the window out at its own size (it keeps that layout) and draws it into a bitmap. */
    private static Bitmap snapshot(View window) {
        if (window == null) return null;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        window.measure(unspecified, unspecified);
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        if (window.getWidth() <= 0 || window.getHeight() <= 0) return null;
        Bitmap image = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(image));
        return image;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Projection projection = map.getProjection();
        int markerHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == infoWindow) continue;
            // A marker's point is the middle of its image's bottom edge.
            Point point = projection.toScreenLocation(((Marker) child.getTag()).getPosition());
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            child.layout(point.x - width / 2, point.y - height, point.x + width / 2, point.y);
            if (child.getTag() == map.infoWindowMarker()) markerHeight = height;
        }
        if (infoWindow != null) {
            // The window stands on top of its marker.
            Point point = projection.toScreenLocation(map.infoWindowMarker().getPosition());
            int width = infoWindow.getMeasuredWidth();
            int height = infoWindow.getMeasuredHeight();
            infoWindow.layout(point.x - width / 2, point.y - markerHeight - height, point.x + width / 2, point.y - markerHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Polyline line : map.polylines()) {
            Path path = new Path();
            boolean first = true;
            for (LatLng latLng : line.getPoints()) {
                Point point = projection.toScreenLocation(latLng);
                if (first) path.moveTo(point.x, point.y);
                else path.lineTo(point.x, point.y);
                first = false;
            }
            linePaint.setColor(line.getColor());
            linePaint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, linePaint);
        }
    }

    /** Remembers where a touch lands, so a tap on the background is a tap on the map there. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touch = new Point((int) event.getX(), (int) event.getY());
        }
        return super.onTouchEvent(event);
    }
}
