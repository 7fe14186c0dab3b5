package beldatro.android.map;

/**
 * A rectangle in map coordinates. top is the largest y (north), bottom the smallest.
 */
public class Bounds {
	public float left;
	public float top;
	public float right;
	public float bottom;

	public Bounds(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public float getLeft() {
		return left;
	}

	public float getTop() {
		return top;
	}

	public float getRight() {
		return right;
	}

	public float getBottom() {
		return bottom;
	}

	public Coord getCenter() {
		return new Coord((left + right) / 2, (top + bottom) / 2);
	}
}
