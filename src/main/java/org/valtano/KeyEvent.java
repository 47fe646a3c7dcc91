/*
 * A key press by its key code, queued as a UIEvent of type KEY.
 */
package org.valtano;

class KeyEvent extends UIEvent {

	int keyCode;

	KeyEvent(int keyCode) {
		this.type = KEY;
		this.keyCode = keyCode;
	}
}
