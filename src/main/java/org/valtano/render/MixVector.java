/*
 * A mutable 3-D vector; every operation writes its result back into this instance, so none of them
 * allocates a new vector.
 */
package org.valtano.render;

/**
 * A 3-D vector of floats.
 */
public class MixVector {

	public float x, y, z;

	public MixVector() {
		this(0, 0, 0);
	}

	public MixVector(float x, float y, float z) {
		set(x, y, z);
	}

	/**
	 * Copies v's components, so later changes to v do not reach the new vector.
	 */
	public MixVector(MixVector v) {
		this(v.x, v.y, v.z);
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(MixVector v) {
		set(v.x, v.y, v.z);
	}

	public void add(MixVector v) {
		set(x + v.x, y + v.y, z + v.z);
	}

	public void sub(MixVector v) {
		set(x - v.x, y - v.y, z - v.z);
	}

	/**
	 * Replaces this vector with m times this vector.
	 */
	public void prod(Matrix m) {
		set(m.a1 * x + m.a2 * y + m.a3 * z,
				m.b1 * x + m.b2 * y + m.b3 * z,
				m.c1 * x + m.c2 * y + m.c3 * z);
	}
}
