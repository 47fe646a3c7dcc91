package org.valtano.render;

/**
 * A pinhole camera at lco looking along its -z axis (x right, y up). transform turns world
 * vectors into camera vectors; projectPoint maps camera vectors to screen pixels.
 */
public class Camera {

	/** Horizontal field of view, in radians */
	public static final float DEFAULT_VIEW_ANGLE = (float) Math.toRadians(45);

	public int width;
	public int height;

	public Matrix transform = new Matrix();
	public MixVector lco = new MixVector();

	/** Distance from the eye to the screen plane, in pixels */
	private float dist;

	public Camera(int width, int height, boolean init) {
		this.width = width;
		this.height = height;
		if (init) {
			transform.toIdentity();
			lco.set(0, 0, 0);
		}
	}

	public void setViewAngle(float viewAngle) {
		this.dist = (width / 2f) / (float) Math.tan(viewAngle / 2);
	}

	/**
	 * Screen x grows to the right and y downwards, with the view axis at the screen centre. z is
	 * kept, so a point in front of the camera has a negative z.
	 */
	public void projectPoint(MixVector orgPoint, MixVector prjPoint, float addX, float addY) {
		prjPoint.x = dist * orgPoint.x / -orgPoint.z + width / 2f + addX;
		prjPoint.y = -dist * orgPoint.y / -orgPoint.z + height / 2f + addY;
		prjPoint.z = orgPoint.z;
	}
}
