package org.valtano.render;

/**
 * A 3x3 matrix, stored by rows (a = first row, b = second, c = third). It holds the rotation
 * from world coordinates (x east, y up, z south) to camera coordinates.
 */
public class Matrix {

	public float a1, a2, a3;
	public float b1, b2, b3;
	public float c1, c2, c3;

	public void set(float a1, float a2, float a3, float b1, float b2, float b3, float c1,
			float c2, float c3) {
		this.a1 = a1; this.a2 = a2; this.a3 = a3;
		this.b1 = b1; this.b2 = b2; this.b3 = b3;
		this.c1 = c1; this.c2 = c2; this.c3 = c3;
	}

	public void set(Matrix m) {
		set(m.a1, m.a2, m.a3, m.b1, m.b2, m.b3, m.c1, m.c2, m.c3);
	}

	public void toIdentity() {
		set(1, 0, 0, 0, 1, 0, 0, 0, 1);
	}
}
