package beldatro.android.map;

/**
 * A view pixel (y grows downward), or a tile index in MapManager and DownloadManager.
 */
public class Pixel {
	public Integer x;
	public Integer y;

	public Pixel(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Pixel(double x, double y) {
		this((int) Math.round(x), (int) Math.round(y));
	}

	public Integer getX() {
		return x;
	}

	public Integer getY() {
		return y;
	}
}
