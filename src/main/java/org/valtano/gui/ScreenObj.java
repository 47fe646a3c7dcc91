package org.valtano.gui;

/**
 * An object that paints itself inside a box of getWidth() x getHeight() with its top left corner
 * at (0, 0); PaintScreen.paintObj places and rotates that box.
 */
public interface ScreenObj {

	void paint(PaintScreen dw);

	float getWidth();

	float getHeight();
}
