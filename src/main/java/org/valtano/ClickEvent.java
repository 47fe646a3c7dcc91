/*
 * A tap at (x, y), queued as a UIEvent of type CLICK.
 */
package org.valtano;

class ClickEvent extends UIEvent {

	float x, y;

	ClickEvent(float x, float y) {
		this.type = CLICK;
		this.x = x;
		this.y = y;
	}
}
