package org.valtano.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import org.valtano.Marker;

/**
 * Paints on the canvas of the view being drawn, with one Paint whose colour, fill and font size
 * the callers set.
 */
public class PaintScreen {

	private Context context;
	private Canvas canvas;
	private Paint paint = new Paint();

	public PaintScreen(Context context) {
		this.context = context;
		paint.setAntiAlias(true);
		paint.setTextSize(16);
		paint.setStyle(Paint.Style.STROKE);
	}

	public Context getContext() {
		return context;
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	public void setFill(boolean fill) {
		paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public void setFontSize(float size) {
		paint.setTextSize(size);
	}

	public float getTextWidth(String txt) {
		return paint.measureText(txt);
	}

	public float getTextAsc() {
		return -paint.ascent();
	}

	public float getTextDesc() {
		return paint.descent();
	}

	public void paintRect(float x, float y, float width, float height) {
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	public void paintCircle(float x, float y, float radius) {
		canvas.drawCircle(x, y, radius, paint);
	}

	/**
	 * (x, y) is the start of the baseline.
	 */
	public void paintText(float x, float y, String text, boolean underline) {
		paint.setUnderlineText(underline);
		canvas.drawText(text, x, y, paint);
		paint.setUnderlineText(false);
	}

	/**
	 * Draws a marker badge text centred on (x, y) in the marker description style.
	 */
	public void paintText(String text, float x, float y) {
		Paint badge = new Paint(Paint.ANTI_ALIAS_FLAG);
		badge.setColor(Marker.DESCRIPTION_TEXT_COLOR);
		badge.setTextSize(Marker.DESCRIPTION_TEXT_SIZE);
		badge.setTypeface(Marker.DESCRIPTION_TEXT_TYPEFACE);
		badge.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, x, y - (badge.ascent() + badge.descent()) / 2, badge);
	}

	/**
	 * (x, y) is the top left corner.
	 */
	public void paintBitmap(Bitmap bitmap, float x, float y) {
		canvas.drawBitmap(bitmap, x, y, null);
	}

	/**
	 * Draws the drawable at its own size, centred on (x, y).
	 */
	public void paintDrawableID(int id, float x, float y) {
		Drawable d = context.getResources().getDrawable(id);
		paintDrawableID(id, x, y, d.getIntrinsicWidth(), d.getIntrinsicHeight());
	}

	/**
	 * Draws the drawable scaled to width x height, centred on (x, y).
	 */
	public void paintDrawableID(int id, float x, float y, float width, float height) {
		Drawable d = context.getResources().getDrawable(id);
		d.setBounds(Math.round(x - width / 2), Math.round(y - height / 2),
				Math.round(x + width / 2), Math.round(y + height / 2));
		d.draw(canvas);
	}

	/**
	 * Paints the object with its top left corner at (x, y), rotated by rotation degrees about its
	 * centre and scaled by scale.
	 */
	public void paintObj(ScreenObj obj, float x, float y, float rotation, float scale) {
		canvas.save();
		canvas.translate(x + obj.getWidth() / 2, y + obj.getHeight() / 2);
		canvas.rotate(rotation);
		canvas.scale(scale, scale);
		canvas.translate(-obj.getWidth() / 2, -obj.getHeight() / 2);
		obj.paint(this);
		canvas.restore();
	}
}
