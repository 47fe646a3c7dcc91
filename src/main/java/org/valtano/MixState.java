package org.valtano;

import org.valtano.render.Matrix;

/**
 * The state of the view: where the device is turned, and whether the details view is on.
 */
public class MixState {

	private boolean detailsView;
	/** Degrees clockwise from north, 0 to 360 */
	private float curBearing;

	public boolean isDetailsView() {
		return detailsView;
	}

	public void setDetailsView(boolean detailsView) {
		this.detailsView = detailsView;
	}

	public float getCurBearing() {
		return curBearing;
	}

	/**
	 * The matrix turns world vectors (x east, y up, z south) into camera vectors (x right, y up,
	 * the view along -z), so its rows are the camera axes in world coordinates. The bearing is
	 * the heading of the camera's up-and-forward direction (y - z): the camera's view when the
	 * device is held upright, its top edge when it lies flat. Nothing reads the pitch, so only
	 * the bearing is kept.
	 */
	public void calcPitchBearing(Matrix rotationM) {
		double east = rotationM.b1 - rotationM.c1;
		double south = rotationM.b3 - rotationM.c3;
		double bearing = Math.toDegrees(Math.atan2(east, -south));
		curBearing = (float) ((bearing + 360) % 360);
	}
}
