package org.valtano;

public class MixUtils {

	/**
	 * True when (px, py) lies in the rectangle with its top left corner at (x, y).
	 */
	public static boolean pointInside(float px, float py, float x, float y, float width,
			float height) {
		return px >= x && px <= x + width && py >= y && py <= y + height;
	}
}
