package org.valtano;

/**
 * A user event queued for the next draw of the DataView.
 */
class UIEvent {

	static final int CLICK = 0;
	static final int KEY = 1;

	int type;
}
