package beldatro.android.map.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import beldatro.android.map.Coord;
import beldatro.android.map.KMap;
import beldatro.android.map.Pixel;
import beldatro.android.utils.Projection;

/**
 * A filled area inside map coordinates, with its edge.
 */
public class Polygon extends Overlay {
	private Coord[] points;
	private Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** strokeWidth is in pixels, the colours are ARGB. */
	public Polygon(Coord[] points, int fillColor, int strokeColor, int strokeWidth) {
		setOverlayType(8);
		this.points = points;
		fill.setColor(fillColor);
		stroke.setColor(strokeColor);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(strokeWidth);
	}

	private Pixel[] onView(KMap kMap) {
		Projection projection = kMap.getProjection();
		Pixel[] pixels = new Pixel[points.length];
		for (int i = 0; i < points.length; i++) {
			pixels[i] = projection.toPixel(points[i]);
		}
		return pixels;
	}

	@Override
	public void draw(Canvas canvas, KMap kMap) {
		Path path = new Path();
		for (Pixel p : onView(kMap)) {
			if (path.isEmpty()) path.moveTo(p.x, p.y);
			else path.lineTo(p.x, p.y);
		}
		path.close();
		canvas.drawPath(path, fill);
		canvas.drawPath(path, stroke);
	}

	/** Hit when x,y lies inside: a ray to the right crosses the edges an odd number of times. */
	@Override
	public Overlay onTouchEvent(KMap kMap, float x, float y) {
		Pixel[] p = onView(kMap);
		boolean inside = false;
		for (int i = 0, j = p.length - 1; i < p.length; j = i++) {
			if ((p[i].y > y) != (p[j].y > y)
					&& x < p[j].x + (float) (p[i].x - p[j].x) * (y - p[j].y) / (p[i].y - p[j].y)) inside = !inside;
		}
		return inside ? this : null;
	}
}
