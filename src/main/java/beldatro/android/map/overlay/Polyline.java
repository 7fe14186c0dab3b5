package beldatro.android.map.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

import beldatro.android.map.Bounds;
import beldatro.android.map.Coord;
import beldatro.android.map.KMap;
import beldatro.android.map.Pixel;
import beldatro.android.utils.Projection;

/**
 * A line through map coordinates. Null entries are skipped, and a single point draws as a dot.
 */
public class Polyline extends Overlay {
	private Coord[] points;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** width is in pixels, color is ARGB. */
	public Polyline(Coord[] points, int width, int color) {
		setOverlayType(9);
		this.points = points;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setColor(color);
	}

	/** The bounds are worked out from the points, so mbr may be null. */
	public Polyline(ArrayList<Coord> points, Bounds mbr, int width, int color) {
		this(points.toArray(new Coord[points.size()]), width, color);
	}

	public void setStrokeColor(int color) {
		paint.setColor(color);
	}

	/** The smallest bounds holding every point. */
	public Bounds getBound() {
		Bounds b = null;
		for (Coord c : points) {
			if (c == null) continue;
			if (b == null) {
				b = new Bounds(c.x, c.y, c.x, c.y);
			} else {
				b.left = Math.min(b.left, c.x);
				b.right = Math.max(b.right, c.x);
				b.top = Math.max(b.top, c.y);
				b.bottom = Math.min(b.bottom, c.y);
			}
		}
		return b == null ? new Bounds(0f, 0f, 0f, 0f) : b;
	}

	@Override
	public void draw(Canvas canvas, KMap kMap) {
		Projection projection = kMap.getProjection();
		Path path = new Path();
		Pixel last = null;
		int count = 0;
		for (Coord c : points) {
			if (c == null) continue;
			last = projection.toPixel(c);
			if (count++ == 0) path.moveTo(last.x, last.y);
			else path.lineTo(last.x, last.y);
		}
		if (count == 1) canvas.drawPoint(last.x, last.y, paint);
		else if (count > 1) canvas.drawPath(path, paint);
	}
}
