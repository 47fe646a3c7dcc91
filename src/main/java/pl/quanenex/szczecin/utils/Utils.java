package pl.quanenex.szczecin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import pl.quanenex.szczecin.R;

public class Utils {

    /**
     * Draws a marker layout into a bitmap at its own size, with text (e.g. a point's number; may
     * be empty) in its marker_text view.
     */
    public static Bitmap createMarkerFromLayout(Context context, @LayoutRes int layoutResId, String text) {
        View marker = LayoutInflater.from(context).inflate(layoutResId, null, false);
        TextView markerText = (TextView) marker.findViewById(R.id.marker_text);
        if (markerText != null) {
            markerText.setText(text);
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        marker.measure(unspecified, unspecified);
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        marker.draw(new Canvas(bitmap));
        return bitmap;
    }
}
