/*
 * Converts map coordinates to view pixels and back for one fixed centre, resolution, view size and
 * rotation, and converts longitude/latitude in degrees to UTM-K metres and back through Transverse
 * Mercator series. toPixel and toCoord undo each other: each offsets from the view centre, scales
 * by resolution and rotates with the cos and sin fixed in the constructor, flipping y because map
 * y grows northward while view y grows downward. toUtmk and fromUtmk share meridian for the arc
 * length along the central meridian, and every field is final.
 */
package beldatro.android.utils;

import beldatro.android.map.Coord;
import beldatro.android.map.Pixel;

/**
 * Converts between view pixels and map coordinates for one state of the map view, and between
 * WGS84 longitude/latitude (code 1) and the map's UTM-K metres (code 9).
 */
public class Projection {
	/**
	 * Codes for transCoordination; a WGS84 Coord holds longitude in x and latitude in y, in
	 * degrees.
	 */
	public static final int WGS84 = 1;
	public static final int UTMK = 9;

	// UTM-K: GRS80 ellipsoid, Transverse Mercator at 38N 127.5E, scale 0.9996, false origin 1000000, 2000000
	private static final double A = 6378137.0;
	private static final double F = 1 / 298.257222101;
	/**
	 * E2 is the first eccentricity squared, from the flattening, and EP2 the second; the series
	 * below use both.
	 */
	private static final double E2 = F * (2 - F);
	private static final double EP2 = E2 / (1 - E2);
	private static final double K0 = 0.9996;
	private static final double LAT0 = Math.toRadians(38);
	private static final double LON0 = Math.toRadians(127.5);
	private static final double FALSE_EASTING = 1000000;
	private static final double FALSE_NORTHING = 2000000;

	private final double centerX;
	private final double centerY;
	private final double resolution;
	private final int width;
	private final int height;
	/**
	 * Worked out once from the angle, so each conversion only multiplies.
	 */
	private final double cos;
	private final double sin;

	/** resolution is in map metres per view pixel; the map is turned by -angle degrees about the view's centre. */
	public Projection(double centerX, double centerY, double resolution, int width, int height, float angle) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.resolution = resolution;
		this.width = width;
		this.height = height;
		cos = Math.cos(Math.toRadians(angle));
		sin = Math.sin(Math.toRadians(angle));
	}

	public Pixel toPixel(Coord c) {
		// Example with centre (1000, 2000), resolution 2, view 800 by 600, angle 0: coordinate
		// (1100, 1900) gives dx 50, dy 50 and pixel (450, 350).
		double dx = (c.x - centerX) / resolution, dy = (centerY - c.y) / resolution;
		return new Pixel(width / 2.0 + dx * cos + dy * sin, height / 2.0 - dx * sin + dy * cos);
	}

	public Coord toCoord(Pixel p) {
		double x = p.x - width / 2.0, y = p.y - height / 2.0;
		// Applies the transposed rotation of toPixel, so pixel (450, 350) in the example above
		// gives back (1100, 1900); the float cast keeps steps of an eighth of a metre near
		// 2000000.
		return new Coord((float) (centerX + (x * cos - y * sin) * resolution), (float) (centerY - (x * sin + y * cos) * resolution));
	}

	/** Only 1 to 9 and 9 to 1 convert; any other pair returns the coordinate unchanged. */
	public Coord transCoordination(int fromType, int toType, Coord c) {
		if (fromType == WGS84 && toType == UTMK) {
			double[] xy = toUtmk(Math.toRadians(c.x), Math.toRadians(c.y));
			return new Coord((float) xy[0], (float) xy[1]);
		}
		if (fromType == UTMK && toType == WGS84) {
			double[] lonLat = fromUtmk(c.x, c.y);
			return new Coord((float) Math.toDegrees(lonLat[0]), (float) Math.toDegrees(lonLat[1]));
		}
		// Returns the same instance, not a copy.
		return c;
	}

	/** Meridian arc length from the equator to latitude phi. */
	private static double meridian(double phi) {
		double e4 = E2 * E2, e6 = e4 * E2;
		return A * ((1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
				- (3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
				+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
				- (35 * e6 / 3072) * Math.sin(6 * phi));
	}

	private static double[] toUtmk(double lon, double lat) {
		double sin = Math.sin(lat), cos = Math.cos(lat), tan = Math.tan(lat);
		double n = A / Math.sqrt(1 - E2 * sin * sin);
		double t = tan * tan;
		double c = EP2 * cos * cos;
		double a = (lon - LON0) * cos;
		double x = FALSE_EASTING + K0 * n * (a + (1 - t + c) * Math.pow(a, 3) / 6
				+ (5 - 18 * t + t * t + 72 * c - 58 * EP2) * Math.pow(a, 5) / 120);
		// Subtracting the arc to 38N puts the origin there: at 127.5E, 38N a is 0, so the result
		// is exactly (1000000, 2000000).
		double y = FALSE_NORTHING + K0 * (meridian(lat) - meridian(LAT0) + n * tan * (a * a / 2
				+ (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
				+ (61 - 58 * t + t * t + 600 * c - 330 * EP2) * Math.pow(a, 6) / 720));
		return new double[] { x, y };
	}

	private static double[] fromUtmk(double x, double y) {
		double e4 = E2 * E2, e6 = e4 * E2;
		// Footpoint step: the arc length for this northing becomes the rectifying latitude mu,
		// then through the e1 series the footpoint latitude phi1.
		double m = meridian(LAT0) + (y - FALSE_NORTHING) / K0;
		double mu = m / (A * (1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
		double e1 = (1 - Math.sqrt(1 - E2)) / (1 + Math.sqrt(1 - E2));
		double phi1 = mu + (3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32) * Math.sin(2 * mu)
				+ (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
				+ (151 * Math.pow(e1, 3) / 96) * Math.sin(6 * mu)
				+ (1097 * Math.pow(e1, 4) / 512) * Math.sin(8 * mu);
		double sin = Math.sin(phi1), cos = Math.cos(phi1), tan = Math.tan(phi1);
		double c1 = EP2 * cos * cos;
		double t1 = tan * tan;
		double n1 = A / Math.sqrt(1 - E2 * sin * sin);
		double r1 = A * (1 - E2) / Math.pow(1 - E2 * sin * sin, 1.5);
		double d = (x - FALSE_EASTING) / (n1 * K0);
		double lat = phi1 - (n1 * tan / r1) * (d * d / 2
				- (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * EP2) * Math.pow(d, 4) / 24
				+ (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * EP2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
		// Dividing by cos of phi1 turns the scaled easting offset into longitude; at the false
		// origin d is 0, giving 127.5E and latitude phi1.
		double lon = LON0 + (d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6
				+ (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * EP2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / cos;
		return new double[] { lon, lat };
	}
}
