package beldatro.android.map;

/**
 * A map coordinate: UTM-K metres (x east, y north), or longitude/latitude in degrees when it is
 * handed to Projection.transCoordination with code 1.
 */
public class Coord {
	public Float x;
	public Float y;

	public Coord(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Float getX() {
		return x;
	}

	public Float getY() {
		return y;
	}

	/** Moves this coordinate in place. */
	public void add(float dx, float dy) {
		x += dx;
		y += dy;
	}
}
